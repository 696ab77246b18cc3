/*
 * Tests whether a node lies under the device with a given id by walking up the node's parent
 * chain, either one step or all the way to the root. The id and the scope flag are saved under
 * binary tags 20 and 21. The expression builds no GUI controls of its own.
 */
package com.alvavia.ac.ui.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;

/**
 * Filter on a parent device id, limited either to direct children or extended to all descendants.
 */
public class HasParentExpression extends Expression {
    @Expose private int parentDeviceId;
    @Expose private boolean directChildOnly; // Child- or Descendant scope

    // #########################################################################
    // Evaluate
    // #########################################################################

    @Override
    public final boolean evaluate(final Object nodeObj) {
        // walk up the parents until the parent device is reached
        for (Node node = ((Node) nodeObj).parent; node != null; node = node.parent) {
            if (node instanceof Device && node.id == this.parentDeviceId) {
                return true;
            }
            if (this.directChildOnly) {
                return false;
            }
        }
        return false;
    }

    // #########################################################################
    // GUI
    // #########################################################################

    @Override
    public final void createGui(final Object parentLayout) {
    }

    // #########################################################################
    // Serialization
    // #########################################################################

    @Override
    public void saveAsBinary(final BinaryStream stream) {
        stream.writeInt(this.parentDeviceId, 20);
        stream.writeBoolean(this.directChildOnly, 21);
    }

    @Override
    public void loadFromBinary(final BinaryStream stream) {
        this.parentDeviceId = stream.readInt(20);
        this.directChildOnly = stream.readBoolean(21);
    }

}
