/*
 * Renders each font name in a list as an HTML label: the name, then a sample string drawn in that
 * font at size 6. The same label is reconfigured and returned for every cell.
 */
package net.quarivo.beans.dialog.list;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FontListRenderer extends JLabel implements ListCellRenderer {

	public FontListRenderer() {
		setOpaque(true);
		setVerticalAlignment(CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String fontName = (String) value;
		String text = new StringBuffer().append("<html>").append(fontName).append(" <font size=\"6\"><font face=\"").append(fontName).append("\">ABac\u0627\u0628 \u062C \u062F</font></font>").toString();

		if (!isSelected) {
			setBackground(list.getBackground());
			setForeground(list.getForeground());

			// Index -1 is the cell a combo box paints for its current value; when not highlighted
			// it shows the bare name.
			if (index == -1) {
				text = fontName;
			}
		} else {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}

		setText(text);

		return this;
	}
}
