/*
 * Base widget for one element of the flattened expression row: an operand, an operator or a
 * parenthesis. All nodes of an editor share one siblings list, and insertion, deletion, neighbour
 * movement and paren matching all work through indices in that list, followed by refreshSiblings
 * to reload the container in list order. Selection is exclusive across the list: setSelected
 * clears every other selected node and rebuilds the ones it changes. The parent field is the
 * NodeFactory that builds new nodes and default operands.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

public abstract class ExpressionNode extends Widget
{
  /**
   * Set by the factory's buildNode and copied to new nodes by attach.
   */
  protected NodeFactory parent;
  /**
   * Shared with every node of the same editor, in on-screen order; must be set before navigation,
   * selection or deletion.
   */
  private List<ExpressionNode> siblings;
  protected boolean collapsed = false;
  /**
   * ParensNode uses this plus one as its link indent.
   */
  public int spacing = 4;
  public boolean selected;
  public boolean readOnly;
  
  public abstract void expand();
  
  public abstract void rebuild();
  
  public abstract void setExpression(Expression expression);
  
  public abstract Expression getExpression();
  
  public abstract boolean isValid();
  
  public abstract void commit();
  
  public final ExpressionNode addBefore(ExpressionNode node)
  {
	return insert(node, true);
  }
  
  public final ExpressionNode addAfter(ExpressionNode node)
  {
    return insert(node, false);
  }
  
  /**
   * Clears the container and adds every sibling in list order, so the widget order follows the
   * list after any change.
   */
  public final void refreshSiblings()
  {
	container.removeAll();
	Iterator iterator = this.siblings.iterator();
	while (iterator.hasNext())
	{
	  ExpressionNode node = (ExpressionNode)iterator.next();
	  container.add(node);
	}
  }
  
  @Override
  public final void invalidate()
  {
    super.invalidate();
    getParent().invalidate();
  }
  
  /**
   * The node must already be in the shared list; it gets that list and the factory, the container
   * is reloaded and the node's widgets are built.
   */
  public final void attach(ExpressionNode node)
  {
    node.siblings = this.siblings;
    node.parent = this.parent;
    refreshSiblings();
    node.rebuild();
    container.invalidate();
  }
  
  /**
   * If this node sits at index 2, inserting before puts the new node at 2 and pushes this one to
   * 3; inserting after puts it at 3.
   */
  private ExpressionNode insert(ExpressionNode node, boolean before)
  {
    int i = this.siblings.indexOf(this);
    this.siblings.add(before ? i : i + 1, node);
    attach(node);
    return node;
  }
  
  /**
   * Null for the first node.
   */
  private ExpressionNode previous()
  {
    int i;
    if ((i = this.siblings.indexOf(this)) == 0) {
      return null;
    }
    return this.siblings.get(i - 1);
  }
  
  /**
   * Null for the last node.
   */
  public final ExpressionNode next()
  {
    int i;
    if ((i = this.siblings.indexOf(this)) == this.siblings.size() - 1) {
      return null;
    }
    return this.siblings.get(i + 1);
  }
  
  private boolean hasPrevious()
  {
    return this.siblings.indexOf(this) != 0;
  }
  
  public final void setSiblings(List<ExpressionNode> siblings)
  {
    this.siblings = siblings;
  }
  
  public final void setParent(NodeFactory parent)
  {
    this.parent = parent;
  }
  
  /**
   * Steps past operators to the nearest operand or paren; at either end nothing changes. The
   * argument to setSelected is its focus flag, so moving right passes true and moving left false.
   */
  public void selectNeighbor(boolean left)
  {
    ExpressionNode node = this;
    do
      node = left ? node.previous() : node.next();
    while ((node != null) && ((node instanceof BinaryNode)));
    if (node != null) {
      node.setSelected(!left);
    }
  }
  
  @Override
  public final void paint(Painter painter)
  {
    // The selection outline is painted after the widget so it lies on top.
    super.paint(painter);
    if (this.selected) {
      paintSelection(painter);
    }
  }
  
  public void paintSelection(Painter painter)
  {
    painter.setLineWidth(2);
    painter.setColor(Theme.selection);
    painter.drawRect(bounds);
    painter.setLineWidth(1);
  }
  
  /**
   * Removes a node and an adjoining operator so the row stays well-formed, then selects a
   * neighbour. Nothing happens for a one-node row, when removing a paren from a two-node row, when
   * it would remove the last operand, or when the target is an operator.
   */
  public final void deleteNode(boolean backwards)
  {
    ExpressionNode owner = this;
    int index;
    // Deleting backwards targets the previous operand instead of this node.
    while (true)
    {
      // Backspace example: with b owning the call in a, AND, b, the target skips the operator and
      // becomes a; if nothing precedes that operator, nothing is deleted.
      index = owner.siblings.indexOf(owner);
      if (!backwards || index == 0) {
        break;
      }
      ExpressionNode target = owner.siblings.get(index - 1);
      if (target instanceof BinaryNode)
      {
        if (!target.hasPrevious()) {
          return;
        }
        target = target.previous();
      }
      backwards = false;
      owner = target;
    }
    if (owner.siblings.size() == 1) {
      return;
    }
    ExpressionNode removed = owner.siblings.get(index);
    ExpressionNode nextSelected;
    // Removing either paren removes its partner too; the enclosed nodes stay, so the group is
    // unwrapped. The selection goes to the node after the pair, else to the node before, dropping
    // an operator that would be left trailing.
    if ((removed instanceof ParensNode))
    {
      if (owner.siblings.size() == 2) {
        return;
      }
      ParensNode match = removed.findMatchingParen();
      
      nextSelected = removed.next();
      if (nextSelected == match) {
        nextSelected = match.next();
      }
      if (nextSelected == null)
      {
        nextSelected = removed.previous();
        if ((nextSelected instanceof BinaryNode))
        {
          ExpressionNode operator = nextSelected;
          nextSelected = nextSelected.previous();
          owner.siblings.remove(operator);
        }
      }
      owner.siblings.remove(removed);
      owner.siblings.remove(match);
    }
    else
    {
      // Operators are left in place; any other non-leaf type raises an error.
      if (!removed.isLeaf())
      {
        if (removed instanceof BinaryNode) {
          return;
        }
        throw new RuntimeException("unsupported expression " + removed);
      }
      
      // Operands inside parentheses count too, so the last operand of the row is never removed.
      int leaves = 0;
      Iterator iterator = owner.siblings.iterator();
      while (iterator.hasNext())
      {
        if (((ExpressionNode)iterator.next()).isLeaf()) {
          leaves++;
        }
      }
      if (leaves == 1) {
        return;
      }
      // An operand takes its following operator with it, else its preceding one: deleting b from
      // a, AND, b, OR, c removes b and OR and selects c.
      if ((removed.siblings.indexOf(removed) != removed.siblings.size() - 1) && (removed.next() instanceof BinaryNode))
      {
        nextSelected = removed.next().next();
        owner.siblings.remove(removed.next());
        owner.siblings.remove(removed);
      }
      else if ((removed.hasPrevious()) && (removed.previous() instanceof BinaryNode))
      {
        nextSelected = removed.previous().previous();
        owner.siblings.remove(removed.previous());
        owner.siblings.remove(removed);
      }
      else
      {
        // With no operator on either side, e.g. b in a, AND, (, b, ), only b goes and the opening
        // paren gets the selection; the loops below then drop the empty pair and the orphaned AND,
        // leaving a selected.
        if (!removed.hasPrevious()) {
          return;
        }
        nextSelected = removed.previous();
        owner.siblings.remove(removed);
      }
      // Drop parenthesis pairs left empty by the removal.
      while ((nextSelected.isOpening()) && (nextSelected.next().isClosing()))
      {
        ExpressionNode first = nextSelected;
        ExpressionNode second = nextSelected.next();
        if (first.hasPrevious()) {
          nextSelected = first.previous();
        } else {
          nextSelected = second.next();
        }
        owner.siblings.remove(first);
        owner.siblings.remove(second);
      }
      // An operator at the selection point lost an operand, so it goes too and the selection moves
      // to its left neighbour, or right when it was first.
      if ((nextSelected instanceof BinaryNode))
      {
        ExpressionNode operator = nextSelected;
        if (nextSelected.hasPrevious()) {
          nextSelected = nextSelected.previous();
        } else {
          nextSelected = nextSelected.next();
        }
        owner.siblings.remove(operator);
      }
    }
    owner.refreshSiblings();
    nextSelected.setSelected(true);
  }
  
  ConditionNode createOperand()
  {
    // The cast assumes the factory maps its default expression to a ConditionNode; the new node is
    // not yet in the siblings list.
    PropValueExpression prop = this.parent.defaultExpression();
    
    ExpressionNode node = this.parent.buildNode(prop);
    node.setExpression(prop);
    return (ConditionNode)node;
  }
  
  public final boolean isClosing()
  {
    if (((this instanceof ParensNode)) && (((ParensNode)this).closing)) {
      return true;
    }
    return false;
  }
  
  /**
   * Only condition nodes count as operands unless a subclass overrides this.
   */
  public boolean isLeaf()
  {
    if ((this instanceof ConditionNode)) {
      return true;
    }
    return false;
  }
  
  public final boolean isOpening()
  {
    // Mirrors isClosing: a ParensNode with closing false.
    if (((this instanceof ParensNode)) && (!((ParensNode)this).closing)) {
      return true;
    }
    return false;
  }
  
  /**
   * Scans toward the partner counting nested pairs: for ( ( a ) ) the outer opening goes to depth
   * 1 at the inner opening, back to 0 at the first closing, and returns the second closing. Throws
   * when no partner exists.
   */
  public final ParensNode findMatchingParen()
  {
    int depth = 0;
    if (isClosing())
    {
      for (int j = this.siblings.indexOf(this) - 1; j >= 0; j--)
      {
        if (this.siblings.get(j) instanceof ParensNode)
        {
          ParensNode paren = (ParensNode)this.siblings.get(j);
          if (paren.isClosing())
          {
            depth++;
          }
          else
          {
            if ((paren.isOpening()) && (depth == 0)) {
              return paren;
            }
            depth--;
          }
        }
      }
    }
    else
    {
      for (int k = this.siblings.indexOf(this) + 1; k != this.siblings.size(); k++)
      {
        if (this.siblings.get(k) instanceof ParensNode)
        {
          ParensNode paren = (ParensNode)this.siblings.get(k);
          if (paren.isOpening())
          {
            depth++;
          }
          else
          {
            if ((paren.isClosing()) && (depth == 0)) {
              return paren;
            }
            depth--;
          }
        }
      }
    }
    throw new RuntimeException("parenthesis is missing");
  }
  
  @Override
  protected final boolean handleEvent(UIEvent event)
  {
    switch (event.type)
    {
    // Type 10 events are cast to UIKeyEvent and always consumed here, so no key reaches the base
    // handler.
    case 10: 
      // Arrow keys move the selection, Delete and Backspace remove nodes.
      UIKeyEvent keyEvent;
      if ((keyEvent = (UIKeyEvent)event).keyCode == KeyEvent.VK_LEFT) {
        selectNeighbor(true);
      } else if (keyEvent.keyCode == KeyEvent.VK_RIGHT) {
        selectNeighbor(false);
      } else if (keyEvent.keyCode == KeyEvent.VK_DELETE) {
        deleteNode(false);
      } else if (keyEvent.keyCode == KeyEvent.VK_BACK_SPACE) {
        deleteNode(true);
      }
      return true;
    // Selects a selectable, unselected, editable node, then still passes the event on.
    case 20: 
      if ((!this.selected) && (isSelectable()) && (!this.readOnly)) {
        setSelected(true);
      }
      break;
    }
    return super.handleEvent(event);
  }
  
  /**
   * Called by ParensToggleListener when a paren link is clicked.
   */
  public final void select()
  {
    setSelected(true);
  }
  
  public boolean isSelectable()
  {
    return true;
  }
  
  /**
   * The focus flag only reaches onSelect, whose base version requests focus either way; the
   * container is then laid out again.
   */
  public final void setSelected(boolean focus)
  {
    Iterator iterator = this.siblings.iterator();
    while (iterator.hasNext())
    {
      ExpressionNode node = (ExpressionNode)iterator.next();
      if (node.selected)
      {
        node.selected = false;
        node.rebuild();
      }
    }
    this.selected = true;
    rebuild();
    onSelect(focus);
    
    container.invalidate();
    container.validate();
  }
  
  protected void onSelect(boolean focus)
  {
    requestFocus();
  }
  
  /**
   * Read by handleEvent and by ParensNode.rebuild; nothing is rebuilt here.
   */
  public final void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }
}
