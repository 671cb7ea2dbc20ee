/*
 * The callbacks the drawing layer makes into the board: write and touch flags, the current block
 * and block list, frame geometry, turning pen points into strokes, saving them, and reporting pen
 * and photo state.
 */
package cn.renrador.views.view;

import java.util.List;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.views.utils.FrameSizeUtil;

/**
 * The board as its drawing layer (PenDrawView) sees it.
 */
public interface IWhiteBoardView {

    boolean isWrite();

    boolean isTouchWrite();

    boolean isTouchSmooth();

    String getTrailBlock();

    List<String> getBlockList();

    FrameSizeUtil getFrameSizeObject();

    TrailsEntity devicePointToTrails(DevicePoint devicePoint, int color, float width, float speed, int time);

    void saveTrailsEntity(TrailsEntity trails);

    void reportPenRouteStatus(boolean isRoute, float x, float y);

    void reportPhotoChange();
}
