/*
 * Parses a note body read from the pen into TrailsEntity strokes, one for each unbroken run of
 * route points, each tagged with the user, block and time. The one static method keeps no state
 * between calls.
 */
package cn.renrador.views.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;

/**
 * Turns the body of a note stored in the pen into strokes.
 */
public class PenDataUtil {

    /**
     * The body is a run of 5-byte point records as DevicePoint reads them: down points make up a
     * stroke, and an up or leave record ends it. A damaged record is skipped.
     *
     * @param time            the note's time in milliseconds, given to every stroke
     * @param firmwareVersion the pen's MCU firmware, which some models' records depend on
     */
    public static List<TrailsEntity> getTrailList(byte[] body, String block, DeviceType type, long userId, long time,
                                                  String firmwareVersion) {
        List<TrailsEntity> trails = new ArrayList<>();
        // A null body gives an empty list, and trailing bytes short of a full record are never
        // read.
        if (body == null) {
            return trails;
        }
        TrailsEntity trail = null;
        // Example: a 12-byte body reads records at offsets 0 and 5 and drops the last 2 bytes.
        for (int i = 0; i + 5 <= body.length; i += 5) {
            DevicePoint point;
            try {
                point = new DevicePoint(type, body, i, firmwareVersion);
            } catch (RuntimeException e) {
                // A rejected record does not reset trail, so the points on either side of it stay
                // in one stroke.
                continue;
            }
            if (!point.isRoute()) {
                trail = null;
                continue;
            }
            if (trail == null) {
                trail = new TrailsEntity();
                trail.setUserId(userId);
                trail.setBlock(block);
                trail.setColor(Color.BLACK);
                trail.setTrailType(0);
                trail.setStartTime(time);
                trail.setEndTime(time);
                trail.setExtInfo(type.getDeviceIdent() + "_" + userId);
                trails.add(trail);
            }
            PointEntity entity = new PointEntity();
            entity.setX(point.getOriginalX());
            entity.setY(point.getOriginalY());
            // Stroke width is the device's pen width scaled by this point's pressure.
            entity.setWidth(DevicePoint.getPenWidth(type) * point.getPressure());
            trail.addTrail(entity);
        }
        return trails;
    }
}
