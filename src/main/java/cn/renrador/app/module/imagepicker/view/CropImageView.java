/*
 * Holds only the Style enum naming the crop box's two shapes.
 */
package cn.renrador.app.module.imagepicker.view;

/**
 * The shapes of the picker's crop box.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
