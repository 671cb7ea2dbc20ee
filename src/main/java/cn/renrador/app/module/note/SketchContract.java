/*
 * Declares an empty View type, so implementing it requires no methods.
 */
package cn.renrador.app.module.note;

/**
 * The sketch screen's contract. Its screen is not part of this program; BaseNoteActivity is its
 * View.
 */
public interface SketchContract {
    interface View {
    }
}
