/*
 * Holds the saved settings of one live view: its name, a flags word, label and display switches,
 * side-panel sizes, map type, focused node, background and its scene list. The flags word marks a
 * map view apart from a diagram view. The lock queries read either the map or the diagram lock
 * bit, depending on isMap. saveAsBinary and loadFromBinary move every @Expose field through tags
 * between 10 and 29, and the liveView reference is transient.
 */
package com.alvavia.ac.ui.liveview;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

public class ViewInfo implements BinarySerializable {
    public static final int MAP_TYPE_OSM = 0;
    public static final int MAP_BING_ARIAL = 1;

    /**
     * Bit 0 marks a map view. Bits 1 and 2 are not read by this class. Bits 3 to 6 are the
     * position and angle locks, one pair for the map view and one for the diagram view.
     */
    public final static int FLAG_IS_MAP = 0x01;
    public final static int FLAG_IS_ACTIVE_VIS_NEWUI = 0x02;
    public final static int FLAG_IS_ACTIVE_VIS_OLDUI = 0x04;
    public final static int FLAG_LOCK_POS_MAPVIEW = 0x08;
    public final static int FLAG_LOCK_ANGLE_MAPVIEW = 0x10;
    public final static int FLAG_LOCK_POS_DIAGVIEW = 0x20;
    public final static int FLAG_LOCK_ANGLE_DIAGVIEW = 0x40;

    @Expose public int id;
    @Expose public String name;
    /**
     * A new view is a diagram view, because FLAG_IS_MAP is clear, with both diagram locks set. So
     * flags starts as 0x20 | 0x40 = 0x60, and both lock queries return true.
     */
    @Expose public int flags = FLAG_LOCK_POS_DIAGVIEW | FLAG_LOCK_ANGLE_DIAGVIEW;
    @Expose public boolean labelDevices = true;
    @Expose public boolean labelLeafs = true;
    @Expose public boolean labelLinks = false;
    @Expose public boolean showEthernetTraffic = true;
    @Expose public boolean showHooverBar = false;
    @Expose public boolean showPlannedDevices = true;
    @Expose public boolean showGrid = true;
    @Expose public boolean editMode = false;
    
    @Expose public List<SceneInfo> scenes;
    @Expose public int leftSliderWidth = 300;
    @Expose public int rightSliderWidth = 400;
    @Expose public boolean leftSliderShown = true;
    @Expose public boolean rightSliderShown = false;

    @Expose public int focusedNodeId = 0;
    @Expose public int customBackgroundId;
    /**
     * New views default to mapType 1, so isOsmMapType returns false until mapType is set to 0.
     */
    @Expose public int mapType = MAP_BING_ARIAL;
    public transient Object liveView;

    public final boolean isOsmMapType() {
        if (this.mapType == MAP_TYPE_OSM) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Reads the map position bit for a map view and the diagram position bit otherwise. For
     * example, flags 0x61 (a map view with only the diagram locks set) returns false, while 0x60
     * returns true.
     */
    public final boolean isPositionLocked() {
        if (this.isMap()) {
            if ((flags & ViewInfo.FLAG_LOCK_POS_MAPVIEW) != 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else { // 2D
            if ((flags & ViewInfo.FLAG_LOCK_POS_DIAGVIEW) != 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Makes the same choice as isPositionLocked but uses the angle bits. Flags 0x11 is a map view
     * with its angle locked, while 0x10 alone is a diagram view whose angle is not locked.
     */
    public final boolean isAngleLocked() {
        if (this.isMap()) {
            if ((flags & ViewInfo.FLAG_LOCK_ANGLE_MAPVIEW) != 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else { // 2D
            if ((flags & ViewInfo.FLAG_LOCK_ANGLE_DIAGVIEW) != 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public ViewInfo() {
    }

    public ViewInfo(final String name) {
        this.name = name;
    }

    @Override
    public void saveAsBinary(final BinaryStream stream) {
        // Each tag here must be read back in loadFromBinary with the same number and type; a field
        // read under another tag or type would not get the value written for it.
        stream.writeInt(this.id, 10);
        stream.writeString(this.name, 11);
        stream.writeInt(this.flags, 12);
        stream.writeObject(this.scenes, 13);
        stream.writeBoolean(this.labelDevices, 14);
        stream.writeBoolean(this.labelLeafs, 15);
        stream.writeBoolean(this.showEthernetTraffic, 17);
        stream.writeBoolean(this.showPlannedDevices, 18);
        stream.writeBoolean(this.showHooverBar, 19);
        stream.writeBoolean(this.labelLinks, 20);
        stream.writeBoolean(this.showGrid, 21);
        stream.writeInt(this.leftSliderWidth, 22);
        stream.writeInt(this.rightSliderWidth, 23);
        stream.writeBoolean(this.leftSliderShown, 24);
        stream.writeBoolean(this.rightSliderShown, 25);
        stream.writeInt(this.mapType, 26);
        stream.writeBoolean(this.editMode, 27);
        stream.writeInt(this.focusedNodeId, 28);
        stream.writeInt(this.customBackgroundId, 29);
    }

    @Override
    public void loadFromBinary(final BinaryStream stream) {
        this.id = stream.readInt(10);
        this.name = stream.readString(11);
        this.flags = stream.readInt(12);
        this.scenes = (List<SceneInfo>) stream.readObject(13, null);
        this.labelDevices = stream.readBoolean(14);
        this.labelLeafs = stream.readBoolean(15);
        this.showEthernetTraffic = stream.readBoolean(17);
        this.showPlannedDevices = stream.readBoolean(18);
        this.showHooverBar = stream.readBoolean(19);
        this.labelLinks = stream.readBoolean(20);
        this.showGrid = stream.readBoolean(21);
        this.leftSliderWidth = stream.readInt(22);
        this.rightSliderWidth = stream.readInt(23);
        this.leftSliderShown = stream.readBoolean(24);
        this.rightSliderShown = stream.readBoolean(25);
        this.mapType = stream.readInt(26);
        this.editMode = stream.readBoolean(27);
        this.focusedNodeId = stream.readInt(28);
        this.customBackgroundId = stream.readInt(29);
    }

    public final boolean isMap() {
        if ((flags & FLAG_IS_MAP) != 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sets or clears only bit 0, so the lock bits survive the switch. Turning a 0x60 view into a
     * map gives 0x61, and the lock queries then read the map bits 0x08 and 0x10, which are clear.
     */
    public final void setMap(boolean flag) {
        if (flag) {
            this.flags |= FLAG_IS_MAP;
        }
        else {
            this.flags &= ~FLAG_IS_MAP;
        }
    }
}
