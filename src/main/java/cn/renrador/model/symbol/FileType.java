/*
 * Sorts files into coarse categories from a file suffix, from a folder segment inside a
 * URL-encoded path, or from the category's upper-case name. Each lookup works independently and
 * falls back to ALL when nothing matches.
 */
package cn.renrador.model.symbol;

import cn.renrador.utils.FileUtils;

import java.net.URLDecoder;

public enum FileType {
    ALL,PDF,PPT,WORD,EXCEL,PHOTO,VIDEO;


    /****
     * 根据路径的后缀获取分类类型
     */
    public static FileType getSuffixType(String fileRealAlias){
       // The suffix that FileUtils.getFileSuffix returns is matched by getType, so its casing
       // decides the category.
       return getType(FileUtils.getFileSuffix(fileRealAlias));
    }


    public static FileType getType(String suffix){
        FileType resultType ;
        // Matching is exact and case-sensitive, with the literal on the left, so null gives ALL,
        // and so do "PDF" and "jpeg".
        if("pdf".equals(suffix)){
           resultType =  PDF;
        } else if("doc".equals(suffix) || "docx".equals(suffix)){
            resultType =  WORD;
        } else if("ppt".equals(suffix) || "pptx".equals(suffix)){
            resultType =  PPT;
        } else if("jpg".equals(suffix) || "png".equals(suffix)){
            resultType =  PHOTO;
        } else if("mp4".equals(suffix)){
            resultType =  VIDEO;
        }else{
            resultType =  ALL;
        }
        return resultType;
    }

    public static FileType parsePath(String path){
        if(path == null || path.isEmpty()) return ALL;
        // The single-argument decode throws IllegalArgumentException on a malformed escape such as
        // "%G1".
        String decode = URLDecoder.decode(path);
        FileType type ;
        // indexOf must be above 0, so the marker needs at least one character before it: "x/PDF/a"
        // gives PDF, but "/PDF/a" gives ALL. PDF is checked first, so "a/WORD/b/PDF/c" gives PDF.
        if(decode.indexOf("/PDF/") > 0){
            type = PDF;
        }else if(decode.indexOf("/WORD/") > 0){
            type = WORD;
        }else if(decode.indexOf("/PPT/") > 0){
            type = PPT;
        }else if(decode.indexOf("/PHOTO/") > 0){
            type = PHOTO;
        }else if(decode.indexOf("/VIDEO/") > 0){
            type = VIDEO;
        }else{
            type = ALL;
        }
        return type;
    }

    public static FileType toFileType(String value) {
        if(value == null || value.isEmpty()) return FileType.ALL;
        if(value.equals("PDF")) {
            return FileType.PDF;
        }
        if(value.equals("WORD")) {
            return FileType.WORD;
        }
        if(value.equals("PPT")) {
            return FileType.PPT;
        }
        if(value.equals("PHOTO")) {
            return FileType.PHOTO;
        }
        if(value.equals("VIDEO")) {
            return FileType.VIDEO;
        }
        return FileType.ALL;
    }

}
