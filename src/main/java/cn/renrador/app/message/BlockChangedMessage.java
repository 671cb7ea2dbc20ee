package cn.renrador.app.message;

/**
 * Posted (sticky) when the playback screen deletes, merges or splits pages, so the note screen
 * reloads its block.
 */
public class BlockChangedMessage {
}
