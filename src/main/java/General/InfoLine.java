package General;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Строка с именем компонента слева и собственно компонентом
 * справа.
 */
public class InfoLine extends JPanel
{

	private static final int H_GAP = 5;
	private static final int V_GAP = 0;

	private JLabel nameLabel;
	private JComponent valueComp;

	private GridLayout layout;


	public InfoLine(JLabel nameLabel, JComponent valueComp) {
		this(nameLabel, valueComp, H_GAP, V_GAP);
	}


	public InfoLine(JLabel nameLabel,
		JComponent valueComp, int hGap, int vGap) {
		if (nameLabel == null)
			throw new IllegalArgumentException("nameLabel is null");
		if (valueComp == null)
			throw new IllegalArgumentException("valueComp is null");
		// One row with two columns, so the label and the component always get equal widths.
		layout = new GridLayout(1, 2, hGap, vGap);
		setLayout(layout);
		this.nameLabel = nameLabel;
		this.valueComp = valueComp;
		add(nameLabel);
		add(valueComp);
	}


	public JLabel getNameLabel() {
		return nameLabel;
	}


	public JComponent getValueComp() {
		return valueComp;
	}


	/**
	 * Задаёт горизонтальный и вертикальный промежутки между
	 * именем компонента и его собственно компонентом.
	 * @param hGap горизонтальный отступ
	 * @param vGap вертикальный отступ
	 */
	public void setGaps(int hGap, int vGap) {
		// The method does not revalidate, so the new gaps show at the next layout pass.
		layout.setHgap(hGap);
		layout.setVgap(vGap);
	}
}
