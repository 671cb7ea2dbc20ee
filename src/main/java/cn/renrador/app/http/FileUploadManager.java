/*
 * A stateless name helper for files about to be uploaded.
 */
package cn.renrador.app.http;

/**
 * Prepares local files for upload to the user's cloud folder.
 */
public class FileUploadManager {

    /**
     * The file's name without its extension, e.g. "report" for "report.pdf".
     */
    public String getPrefix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot, such as ".env", whole; a name
        // with no dot also comes back unchanged.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
