/*
 * Shows a text component's document structure as a JTree. Each node is labelled with an element's
 * name and its start and end offsets, each leaf element gets one more child holding its text, and
 * clicking a node selects that element's range in the text component. The tree is built at
 * construction and rebuilt only by the Refresh command of the window getFrame builds, so edits
 * made in between do not show until then.
 */
package net.quarivo.beans.text;

import java.awt.BorderLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DocumentTreeView extends JPanel {

	/**
	 * Passed as treeType; any value other than ElementTree builds the tree from the second root
	 * element.
	 */
	public static final int ElementTree = 0;
	public static final int BidiTree = 1;

	JScrollPane scrollPane;
	JTextComponent textComp;
	JTree mainTree;
	Element rootElement;
	int mode;

	public DocumentTreeView(JTextComponent textPane, int treeType) {
		textComp = textPane;
		mode = treeType;
		setLayout(new BorderLayout());
		updateTree();
	}

	private final void updateTree() {
		// Create a tree of elements

		// Create a Default Mutable Tree Node with the root Element
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		if (mode == ElementTree) {
			rootElement = textComp.getDocument().getDefaultRootElement();
		} else {
			// Assumes the document offers at least two root elements.
			rootElement = textComp.getDocument().getRootElements()[1];
		}

		// from the root node load all the child elements recursively.
		addChildElements(rootElement, root);

		// create the tree
		mainTree = new JTree(root);

		TreeSelectionModel tsm = new DefaultTreeSelectionModel();
		// Single selection, so each selection event maps to exactly one element range.
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		mainTree.setSelectionModel(tsm);

		// add TreeSelectionListener to the tree
		mainTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent event) {
				TreePath tp = event.getNewLeadSelectionPath();
				// Null when the selection is cleared.
				if (tp != null) {
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
					// Every node's user object is a TreeCellUserObject set by addChildElements. A
					// text child refers to the same element as its parent, so both select the same
					// range.
					TreeCellUserObject uObj = (TreeCellUserObject) selectedNode.getUserObject();
					Element selElm = uObj.getReference();
					textComp.select(selElm.getStartOffset(), selElm.getEndOffset());
				}
			}
		});

		// Remove the old tree if exists.
		if (scrollPane != null) {
			// On Refresh the old scroll pane is removed, so the panel never holds two trees;
			// performeMenuAction then calls validate to lay out the new one.
			remove(scrollPane);
		}
		scrollPane = new JScrollPane();
		scrollPane.getViewport().add(mainTree);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Walks the elements depth first, attaching each child node before recursing into it, so the
	 * tree keeps the document's element order. An element named content from 5 to 9 is labelled
	 * "content ( 5 , 9 )".
	 */
	private final void addChildElements(Element currentElement, DefaultMutableTreeNode currentNode) {

		if (currentElement == null || currentNode == null) {
			return;
		}

		int startOffset = currentElement.getStartOffset();
		int endOffset = currentElement.getEndOffset();
		TreeCellUserObject uObj = new TreeCellUserObject(new StringBuffer().append(currentElement.getName()).append(" ( ").append(startOffset).append(" , ").append(endOffset).append(" )").toString(), currentElement);
		currentNode.setUserObject(uObj);

		if (currentElement.isLeaf()) {
			try {
				// Reads endOffset minus startOffset characters, e.g. 4 for an element from 5 to 9.
				String content = currentElement.getDocument().getText(startOffset, (endOffset - startOffset));
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode();
				uObj = new TreeCellUserObject(content, currentElement);
				childNode.setUserObject(uObj);
				currentNode.add(childNode);
			} catch (Exception e) {
			}
			return;
		}

		int childElements = currentElement.getElementCount();

		for (int i = 0; i < childElements; i++) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode();
			currentNode.add(childNode);
			addChildElements(currentElement.getElement(i), childNode);
		}
	}

	/**
	 * Builds a new, unshown window around this panel on each call; the caller has to make it
	 * visible.
	 */
	public final JFrame getFrame() {
		final JFrame frame;

		if(mode == ElementTree)
			frame = new JFrame("Document Structure (Elements)");
		else
			frame = new JFrame("Document Structure (Bidi)");
		frame.setSize(500, 400);
		frame.getContentPane().add(this);

		// Dispose the frame and drop the tree when the user closes it.
		frame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				frame.hide();
				// Releases the tree along with the window.
				mainTree = null;
				frame.dispose();
			}
		});

		// set a simple menu to refresh the tree
		MenuBar bar = new MenuBar();
		Menu m = new Menu("Commands");
		MenuItem mit = new MenuItem("Refresh");
		mit.setActionCommand("Refresh");
		mit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				performeMenuAction(evt);
			}
		});
		m.add(mit);
		bar.add(m);
		frame.setMenuBar(bar);

		// Return the instance
		return frame;
	}

	void performeMenuAction(ActionEvent evt) {

		String command = evt.getActionCommand();

		if (command.equals("Refresh")) {
			updateTree();
			validate();
		}
	}

	public class TreeCellUserObject {

		String name;
		Element ref;

		TreeCellUserObject(String p_name, Element p_ref) {
			name = p_name;
			ref = p_ref;
		}

		public Element getReference() {
			return ref;
		}

		public String toString() {
			return name;
		}
	}
}
