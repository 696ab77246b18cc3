/*
 * Stores a named scene with one viewpoint for map views, one for diagram views, and a flags word,
 * saved under binary tags 1 to 4. The two scene objects are transient and not saved.
 */
package com.alvavia.ac.ui.liveview;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.ViewPoint;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

public class SceneInfo implements BinarySerializable {
    @Expose public String name;
    @Expose public ViewPoint viewpointMap;
    @Expose public ViewPoint viewpointDia;
    @Expose public int flags;

    public transient Object sceneObj2D;
    public transient Object sceneObj3D;

    /**
     * Chooses by the view's FLAG_IS_MAP bit: a map view gets sceneObj3D and any other view gets
     * sceneObj2D. The result is null if that field was never set.
     */
    public final Object getSceneObject(final ViewInfo viewInfo) {
        if (viewInfo.isMap()) {
            return this.sceneObj3D;
        }
        else {
            return this.sceneObj2D;
        }
    }

    public SceneInfo() {
    }

    public SceneInfo(final String name) {
        this.name = name;
    }

    @Override
    public void saveAsBinary(final BinaryStream stream) {
        stream.writeString(this.name, 1);
        stream.writeObject(this.viewpointMap, 2);
        stream.writeObject(this.viewpointDia, 3);
        stream.writeInt(this.flags, 4);
    }

    @Override
    public void loadFromBinary(final BinaryStream stream) {
        this.name = stream.readString(1);
        this.viewpointMap = (ViewPoint) stream.readObject(2, null);
        this.viewpointDia = (ViewPoint) stream.readObject(3, null);
        this.flags = stream.readInt(4);
    }
}
