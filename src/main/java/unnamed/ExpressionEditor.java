/*
 * Widget that edits a boolean expression as a flat row of nodes in infix order. initialize builds
 * the root node from the stored expression and expands it so that operands, operators and
 * parentheses all sit in the shared nodes list; unless read-only, it also adds a toolbar whose
 * listeners call addBinaryOperator, addParens, moveSelected and deleteSelected. buildExpression
 * commits the nodes and parses that list back into a tree. setExpression and setReadOnly must be
 * called before initialize, which reads both.
 */
package unnamed;

import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expression editor view.
 */
public class ExpressionEditor extends Widget
  implements NodeFactory {
	
  /**
   * Set by setExpression; initialize builds the root from it, and createNode returns null when it
   * is unset.
   */
  private Expression expression;
  /**
   * Every node in on-screen order; the root gets this very list through setSiblings and attach
   * passes it on, so insertions and deletions made by nodes show up here.
   */
  public List<ExpressionNode> nodes;
  private boolean readOnly;
  private Widget parent;
  private Widget toolbar;
  /**
   * Read position in nodes shared by buildExpression and all nested buildRange calls; reset to 0
   * before each parse.
   */
  private int cursor;
  
  /**
   * The node is wired to this editor as factory and to the current read-only flag but gets no
   * siblings list, so it must go through attach or setSiblings before it is navigated or selected.
   */
  @Override
  public final ExpressionNode buildNode(Expression expression)
  {
    ExpressionNode node = createNode(expression);
    node.setExpression(expression);
    node.setParent(this);
    node.setReadOnly(this.readOnly);
    return node;
  }
  
  /**
   * attach is called on the old node because it still holds the shared list and factory; it
   * reloads the container and rebuilds the new node, which is then selected.
   */
  public final ExpressionNode replaceNode(ExpressionNode node, Expression expression)
  {
    this.parent.remove(node);
    int i = this.nodes.indexOf(node);
    ExpressionNode node1 = buildNode(expression);
    this.nodes.set(i, node1);
    node.attach(node1);
    node1.setSelected(true);
    return node1;
  }
  
  /**
   * OR and AND map to BinaryNode, PropValueExpression to ConditionNode and ParensExpression to
   * ParensNode; any other type, or null, gives null.
   */
  public ExpressionNode createNode(Expression expression) {
	  
    if (((expression instanceof OrExpression)) || ((expression instanceof AndExpression))) {
      return new BinaryNode();
    }
    if ((expression instanceof PropValueExpression)) {
      return new ConditionNode();
    }
    if ((expression instanceof ParensExpression)) {
      return new ParensNode();
    }
    return null;
  }
  
  @Override
  public PropValueExpression defaultExpression()
  {
    // Each operand the toolbar adds starts as the condition a = 5.
    return new PropValueExpression("a", "=", "5");
  }
  
  public final void initialize()
  {
    removeAll();
    
    setColumns(new ColumnSpec(0), new ColumnSpec(2));
    TableLayout layout = (TableLayout)getLayout();
    
    layout.fill = true;
    this.parent = new Panel();
 
    LinearLayout nodesLayout = new LinearLayout(0, 10);
    nodesLayout.stretch = true;
    this.parent.setLayout(nodesLayout);
    
    this.nodes = new ArrayList<ExpressionNode>();
    // Expanding the root inserts its operands, operators and parens around it, so afterwards nodes
    // holds the whole expression in infix order.
    ExpressionNode root = buildNode(this.expression);
    this.parent.add(root);
    
    this.nodes.add(root);
    root.setSiblings(this.nodes);
    root.expand();
    root.refreshSiblings();
    
    // The root was never attached, so this loop first builds its widgets; the rest are rebuilt now
    // that all siblings exist.
    Iterator iterator = this.nodes.iterator();
    while (iterator.hasNext())
    {
      ExpressionNode node = (ExpressionNode)iterator.next();
      node.rebuild();
    }
    if (!this.readOnly)
    {
      ExpressionNode n = this.nodes.get(0);
      n.setSelected(true);
      n.requestFocus();
    }
    if (!this.readOnly)
    {
      ColoredPanel toolbarPanel = new ColoredPanel(Colors.fromRgb(16777215));
      toolbarPanel.setGaps(10, 0);
      
      this.toolbar = new Widget();
      
      Constraints toolbarConstraints = toolbarPanel.addConstrained(this.toolbar);
      toolbarConstraints.weightY = 1;
      toolbarConstraints.weightX = 1;
      this.toolbar.setLayout(new LinearLayout(0, 5));
      this.toolbar.add(new Button("AND").withListener(new AndListener(this)));
      this.toolbar.add(new Button("OR").withListener(new OrListener(this)));
      this.toolbar.add(new Button("(  )").withListener(new ParensListener(this)));
      // Subclass buttons land after the paren button and before the arrow and Delete buttons.
      onToolbarCreated(this.toolbar);
      
      Button leftButton = new Button("artwork/arrow_left.png", "Left");
      leftButton.setWidth(30);
      leftButton.setHeight(22);
      leftButton.addListener(new MoveLeftListener(this));
      this.toolbar.add(leftButton);
      Button rightButton = new Button("artwork/arrow_right.png", "Right");
      rightButton.setWidth(30);
      rightButton.setHeight(22);
      rightButton.addListener(new MoveRightListener(this));
      this.toolbar.add(rightButton);
      this.toolbar.add(new Button("Delete").withListener(new DeleteListener(this)));
      
      Constraints contraints = addConstrained(toolbarPanel);
      contraints.expand = true;
      contraints.weightX = 1;
      contraints.weightY = 1;
      contraints.anchor = 2;
    }
    setMargins(0, 0, 1, 1);
    Constraints constraints = addConstrained(this.parent);
    constraints.expand = true;
    constraints.weightX = 1;
    constraints.anchor = 2;
    constraints.bottom = 10;
    constraints.right = 10;
    constraints.top = 10;
    constraints.left = 10;
  }
  
  /**
   * Hook for subclasses to extend the toolbar.
   */
  public void onToolbarCreated(Widget toolbar) {}
  
  /**
   * An empty list gives true.
   */
  public final boolean allValid()
  {
    Iterator iterator = this.nodes.iterator();
    while (iterator.hasNext()) {
      if (!((ExpressionNode)iterator.next()).isValid()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Commits each node so its expression holds the edited values, then parses the whole list from
   * index 0.
   */
  public final Expression buildExpression()
  {
    Iterator iterator = this.nodes.iterator();
    while (iterator.hasNext())
    {
      ExpressionNode node = (ExpressionNode)iterator.next();
      node.commit();
    }
    this.cursor = 0;
    return buildRange(this.nodes.size());
  }
  
  /**
   * Folds nodes from cursor up to end, exclusive, strictly left to right with no precedence: a,
   * AND, b, OR, c gives OR(AND(a, b), c), since each operator takes the tree so far as its left
   * side and the last one is returned. The operator expressions held by the nodes are reused and
   * their lhs and rhs overwritten.
   */
  private Expression buildRange(int end) {

	Expression result = null;
    Expression current = null;
    while (this.cursor < end)
    {
      ExpressionNode node = this.nodes.get(this.cursor++);
      
      Expression nodeExpression = node.getExpression();
      if ((node instanceof ParensNode))
      {
        // An opening paren's partner bounds a recursive parse of the enclosed nodes; cursor then
        // jumps past the partner, so the loop never visits closing parens.
        ParensNode match = node.findMatchingParen();
        
        ParensExpression parens = new ParensExpression();
        
        int matchIndex = this.nodes.indexOf(match);
        parens.enclosedExpression = buildRange(matchIndex);
        if (current != null)
        {
          ((BinaryExpression)current).rhs = parens;
          this.cursor = (matchIndex + 1);
        }
        else
        {
          current = parens;
          this.cursor = (matchIndex + 1);
        }
      }
      else if ((node instanceof BinaryNode))
      {
        // The newest operator becomes the result and takes everything parsed so far as its left
        // side; its right side waits for the next operand or group.
        result = nodeExpression;
        BinaryExpression binary = (BinaryExpression)nodeExpression;
        binary.lhs = current;
        binary.rhs = null;
        current = binary;
      }
      else if (node.isLeaf())
      {
        // An operand completes the pending operator or, when first, becomes the tree.
        if (current != null) {
          ((BinaryExpression)current).rhs = nodeExpression;
        } else {
        	current = node.getExpression();
        }
      }
    }
    // With no operator in range the lone operand or group is returned; an empty range gives null.
    if (result != null) {
      return result;
    }
    return current;
  }
  
  /**
   * Falls back to the first node when none is selected.
   */
  public final ExpressionNode getSelected()
  {
    Iterator iterator = this.nodes.iterator();
    while (iterator.hasNext())
    {
      ExpressionNode node = (ExpressionNode)iterator.next();
      if (node.selected) {
        return node;
      }
    }
    return this.nodes.get(0);
  }
  
  /**
   * Inserts an AND or OR after the selection and ensures operands on both sides: with a selected
   * in a, OR, b the row becomes a, AND, a = 5, OR, b and the new operand is selected, since the
   * node after the new operator is itself an operator.
   */
  public final void addBinaryOperator(boolean or)
  {
    ExpressionNode selected = getSelected();
    ExpressionNode anchor = selected;
    // When an operator or opening paren is selected, an operand is inserted first so the new
    // operator has a left side.
    if ((!selected.isClosing()) && (!selected.isLeaf()))
    {
      ExpressionNode leaf = selected.createOperand();
      selected.addAfter(leaf);
      anchor = leaf;
    }
    BinaryNode binary = new BinaryNode();
    binary.setExpression(or ? new OrExpression() : new AndExpression());
    anchor.addAfter(binary);
    ExpressionNode following;
    // When a leaf or opening paren already follows, the operator takes it as its right side;
    // otherwise a new operand is added.
    if (((following = binary.next()) != null) && ((following.isLeaf()) || (following.isOpening())))
    {
      binary.setSelected(true);
    }
    else
    {
      ConditionNode rh = selected.createOperand();
      binary.addAfter(rh);
      rh.setSelected(true);
    }
    // Invalidating the selected node also invalidates its parent widget so the row is laid out
    // again.
    selected.invalidate();
  }
  
  /**
   * Wraps only a selected operand in a new paren pair; otherwise nothing happens. These paren
   * nodes hold no ParensExpression, which buildRange does not need since it makes its own.
   */
  public final void addParens()
  {
    ExpressionNode selected;
    if ((selected = getSelected()).isLeaf())
    {
      ParensNode opening = new ParensNode(false);
      ParensNode closing = new ParensNode(true);
      selected.addBefore(opening);
      selected.addAfter(closing);
      selected.setSelected(true);
    }
  }
  
  public final void deleteSelected()
  {
    getSelected().deleteNode(false);
  }
  
  public final void moveSelected(boolean left)
  {
    getSelected().selectNeighbor(left);
  }
  
  /**
   * Clears the widget and stores the result of ExpressionUtils.copy; nothing shows until
   * initialize runs again.
   */
  public final void setExpression(Expression expression)
  {
    removeAll();
    this.expression = ExpressionUtils.copy(expression);
  }
  
  /**
   * Read only by initialize, for the nodes' flag and the toolbar; nodes already built keep their
   * old flag.
   */
  public final void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }
}
