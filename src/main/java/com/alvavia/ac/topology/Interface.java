/*
 * Holds one network interface's id, name, MAC address and bridge link, and writes and reads them
 * through a BinaryStream under tags 1 to 4. The ip value lives only in memory and appears in
 * toString.
 */
package com.alvavia.ac.topology;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

public class Interface implements BinarySerializable {
    @Expose public int id;
    @Expose public String name;
    @Expose public String mac;
    @Expose public String onBridgeIf;
    
    public String ip; // Not serialized

    public Interface() {
    }

    public Interface(final String name) {
        this.name = name;
    }

    @Override
    public void saveAsBinary(final BinaryStream stream) {
        stream.writeInt(this.id, 1);
        stream.writeString(this.name, 2);
        stream.writeString(this.mac, 3);
        stream.writeString(this.onBridgeIf, 4);
    }

    @Override
    public void loadFromBinary(final BinaryStream stream) {
        this.id = stream.readInt(1);
        this.name = stream.readString(2);
        this.mac = stream.readString(3);
        this.onBridgeIf = stream.readString(4);
    }

    /**
     * Appends spaces until the name is at least five characters long, so that toString output
     * lines up; a longer name is returned as is.
     */
    private static String padName(String name, int width) {

        while (name.length() < 5) {
            name += " ";
        }

        return name;
    }

    @Override
    public String toString() {

        return "Interface [" + "name=" + padName(name, 5) + ", ip=" + ip + ", " + "mac=" + mac + ", " + "onBridgeIf="
                + onBridgeIf + "]";
    }

}
