/*
 * Builds a scrollable Swing panel that lists operating system, processor, JVM, thread and memory
 * facts as caption/value rows. Facts that do not change are read once while the fields initialize.
 * Thread counts and heap and non-heap memory figures start blank and are filled by refresh(),
 * which the constructor calls once and callers may call again to update them. Each row is an
 * InfoLine pairing a caption label with a value label. The lines array fixes the row order, and
 * jbInit stacks the rows vertically inside a scroll pane.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class SystemInfoPanel extends EventEnabledPanel
{
	private static final int H_GAP = 5;
	private static final int V_GAP = 0;
	/**
	 * Runtime and management beans are fetched once per class and shared by every instance, both
	 * for the fixed facts and for each refresh.
	 */
	private static final Runtime RUNTIME = Runtime.getRuntime();
	private static final RuntimeMXBean RUNTIME_MX = ManagementFactory.getRuntimeMXBean();
	private static final MemoryMXBean MEMORY_MX = ManagementFactory.getMemoryMXBean();
	private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();

	private JScrollPane scrPane = new JScrollPane();
	private JPanel pnlMain = new JPanel();
	/**
	 * The BoxLayout is bound to pnlMain, so this field must follow pnlMain, because field
	 * initializers run in textual order.
	 */
	private BoxLayout boxLayout = new BoxLayout(pnlMain, BoxLayout.Y_AXIS);

	/**
	 * Every row gets this same border: a light gray outline plus 1 px top padding, 5 px side
	 * padding and no bottom padding.
	 */
	private Border border = BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(Color.LIGHT_GRAY),
		BorderFactory.createEmptyBorder(1, 5, 0, 5));


	private JLabel lblOSName = new JLabel("OS name:");
	/**
	 * Value labels for OS, processor and JVM facts get their text here, once, and refresh never
	 * touches them.
	 */
	private JLabel lblOSNameVal = new JLabel(System.getProperty("os.name"));
	private InfoLine lineOSName = new InfoLine(lblOSName, lblOSNameVal);

	private JLabel lblOSVer = new JLabel("OS version:");
	private JLabel lblOSVerVal = new JLabel(System.getProperty("os.version"));
	private InfoLine lineOSVer = new InfoLine(lblOSVer, lblOSVerVal);

	private JLabel lblOSArch = new JLabel("OS architecture");
	private JLabel lblOSArchVal = new JLabel(System.getProperty("os.arch"));
	private InfoLine lineOSArch = new InfoLine(lblOSArch, lblOSArchVal);

	private JLabel lblNumberOfProcessors = new JLabel("Number of processors:");
	/**
	 * The processor count is read once when the panel is built, so a later change in processors
	 * available to the JVM shows only in a newly created panel.
	 */
	private JLabel lblNumberOfProcessorsVal = new JLabel("" + RUNTIME.availableProcessors());
	private InfoLine lineNumberOfProcessors = new InfoLine(lblNumberOfProcessors, lblNumberOfProcessorsVal);

	private JLabel lblRunningJVMName = new JLabel("Running JVM name:");
	private JLabel lblRunningJVMNameVal = new JLabel(RUNTIME_MX.getName());
	private InfoLine lineRunningJVMName = new InfoLine(lblRunningJVMName, lblRunningJVMNameVal);

	private JLabel lblJVMSpecName = new JLabel("JVM specification name:");
	private JLabel lblJVMSpecNameVal = new JLabel(RUNTIME_MX.getSpecName());
	private InfoLine lineJVMSpecName = new InfoLine(lblJVMSpecName, lblJVMSpecNameVal);

	private JLabel lblJVMSpecVendor = new JLabel("JVM specification vendor:");
	private JLabel lblJVMSpecVendorVal = new JLabel(RUNTIME_MX.getSpecVendor());
	private InfoLine lineJVMSpecVendor = new InfoLine(lblJVMSpecVendor, lblJVMSpecVendorVal);

	private JLabel lblJVMSpecVersion = new JLabel("JVM specification version:");
	private JLabel lblJVMSpecVersionVal = new JLabel(RUNTIME_MX.getSpecVersion());
	private InfoLine lineJVMSpecVersion = new InfoLine(lblJVMSpecVersion, lblJVMSpecVersionVal);

	private JLabel lblJavaRuntimeName = new JLabel("Java Runtime name:");
	private JLabel lblJavaRuntimeNameVal = new JLabel(System.getProperty("java.runtime.name"));
	private InfoLine lineJavaRuntimeName = new InfoLine(lblJavaRuntimeName, lblJavaRuntimeNameVal);

	private JLabel lblJavaRuntimeVersion = new JLabel("Java Runtime version:");
	private JLabel lblJavaRuntimeVersionVal = new JLabel(System.getProperty("java.runtime.version"));
	private InfoLine lineJavaRuntimeVersion = new InfoLine(lblJavaRuntimeVersion, lblJavaRuntimeVersionVal);

	private JLabel lblJVMImplName = new JLabel("JVM implemention name:");
	private JLabel lblJVMImplNameVal = new JLabel(RUNTIME_MX.getVmName());
	private InfoLine lineJVMImplName = new InfoLine(lblJVMImplName, lblJVMImplNameVal);

	private JLabel lblJVMImplVendor = new JLabel("JVM implemention vendor:");
	private JLabel lblJVMImplVendorVal = new JLabel(RUNTIME_MX.getVmVendor());
	private InfoLine lineJVMImplVendor = new InfoLine(lblJVMImplVendor, lblJVMImplVendorVal);

	private JLabel lblJVMImplVersion = new JLabel("JVM implemention version:");
	private JLabel lblJVMImplVersionVal = new JLabel(RUNTIME_MX.getVmVersion());
	private InfoLine lineJVMImplVersion = new InfoLine(lblJVMImplVersion, lblJVMImplVersionVal);

	private JLabel lblThreadCount = new JLabel("Current thread count:");
	/**
	 * Thread and memory value labels start empty; refresh fills them, and the constructor runs it
	 * once before the panel is first shown.
	 */
	private JLabel lblThreadCountVal = new JLabel("");
	private InfoLine lineThreadCount = new InfoLine(lblThreadCount, lblThreadCountVal);

	private JLabel lblPeakThreadCount = new JLabel("Peak thread count:");
	private JLabel lblPeakThreadCountVal = new JLabel("");
	private InfoLine linePeakThreadCount = new InfoLine(lblPeakThreadCount, lblPeakThreadCountVal);

	private JLabel lblTotalStartedThreadCount = new JLabel("Total started thread count:");
	private JLabel lblTotalStartedThreadCountVal = new JLabel("");
	private InfoLine lineTotalStartedThreadCount = new InfoLine(lblTotalStartedThreadCount, lblTotalStartedThreadCountVal);

	private JLabel lblThreadCPUTimeSupported = new JLabel("MX thread CPU time:");
	/**
	 * Support for thread CPU time and contention monitoring is fixed for the JVM, so these labels
	 * hold constant text.
	 */
	private JLabel lblThreadCPUTimeSupportedVal = new JLabel(THREAD_MX.isThreadCpuTimeSupported() ? "Supported" : "Not supported");
	private InfoLine lineThreadCPUTimeSupported = new InfoLine(lblThreadCPUTimeSupported, lblThreadCPUTimeSupportedVal);

	private JLabel lblThreadContentionMonitor = new JLabel("MX thread contention monitor:");
	private JLabel lblThreadContentionMonitorVal = new JLabel(THREAD_MX.isThreadContentionMonitoringSupported() ? "Supported" : "Not supported");
	private InfoLine lineThreadContentionMonitor = new InfoLine(lblThreadContentionMonitor, lblThreadContentionMonitorVal);

	private JLabel lblHeapMemInit = new JLabel("Heap memory init:");
	private JLabel lblHeapMemInitVal = new JLabel("");
	private InfoLine lineHeapMemInit = new InfoLine(lblHeapMemInit, lblHeapMemInitVal);

	private JLabel lblHeapMemUsed = new JLabel("Heap memory used:");
	private JLabel lblHeapMemUsedVal = new JLabel("");
	private InfoLine lineHeapMemUsed = new InfoLine(lblHeapMemUsed, lblHeapMemUsedVal);

	private JLabel lblHeapMemCommitted = new JLabel("Heap memory committed:");
	private JLabel lblHeapMemCommittedVal = new JLabel("");
	private InfoLine lineHeapMemCommitted = new InfoLine(lblHeapMemCommitted, lblHeapMemCommittedVal);

	private JLabel lblHeapMemMax = new JLabel("Heap memory max:");
	private JLabel lblHeapMemMaxVal = new JLabel("");
	private InfoLine lineHeapMemMax = new InfoLine(lblHeapMemMax, lblHeapMemMaxVal);

	private JLabel lblNonHeapMemInit = new JLabel("Non-heap memory init:");
	private JLabel lblNonHeapMemInitVal = new JLabel("");
	private InfoLine lineNonHeapMemInit = new InfoLine(lblNonHeapMemInit, lblNonHeapMemInitVal);

	private JLabel lblNonHeapMemUsed = new JLabel("Non-heap memory used:");
	private JLabel lblNonHeapMemUsedVal = new JLabel("");
	private InfoLine lineNonHeapMemUsed = new InfoLine(lblNonHeapMemUsed, lblNonHeapMemUsedVal);

	private JLabel lblNonHeapMemCommitted = new JLabel("Non-heap memory committed:");
	private JLabel lblNonHeapMemCommittedVal = new JLabel("");
	private InfoLine lineNonHeapMemCommitted = new InfoLine(lblNonHeapMemCommitted, lblNonHeapMemCommittedVal);

	private JLabel lblNonHeapMemMax = new JLabel("NonHeap memory max:");
	private JLabel lblNonHeapMemMaxVal = new JLabel("");
	private InfoLine lineNonHeapMemMax = new InfoLine(lblNonHeapMemMax, lblNonHeapMemMaxVal);

	/**
	 * Sets the display order. The array must come after every InfoLine field, or its entries would
	 * still be null when it is built. A row left out of it is never added to the panel.
	 */
	private InfoLine[] lines = new InfoLine[] {
		lineOSName,
		lineOSVer,
		lineOSArch,
		lineNumberOfProcessors,
		lineRunningJVMName,
		lineJVMSpecName,
		lineJVMSpecVendor,
		lineJVMSpecVersion,
		lineJavaRuntimeName,
		lineJavaRuntimeVersion,
		lineJVMImplName,
		lineJVMImplVendor,
		lineJVMImplVersion,
		lineThreadCount,
		linePeakThreadCount,
		lineTotalStartedThreadCount,
		lineThreadCPUTimeSupported,
		lineThreadContentionMonitor,
		lineHeapMemInit,
		lineHeapMemUsed,
		lineHeapMemCommitted,
		lineHeapMemMax,
		lineNonHeapMemInit,
		lineNonHeapMemUsed,
		lineNonHeapMemCommitted,
		lineNonHeapMemMax,
	};

	public SystemInfoPanel()
	{
		// Builds the rows first, then fills the dynamic values, then sets a 440 by 520 preferred
		// size for the enclosing window.
		jbInit();
		refresh();
		setPreferredSize(new Dimension(440, 520));
	}

	private void jbInit()
	{
		JPanel pnlRoot = new JPanel(new BorderLayout());
		pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnlMain.setLayout(boxLayout);
		// Each row gets the shared border and gaps before it is appended, so the row order on
		// screen follows the lines array.
		for (int i = 0; i < lines.length; i++)
		{
			lines[i].setBorder(border);
			lines[i].setGaps(H_GAP, V_GAP);
			pnlMain.add(lines[i]);
		}

		// In BorderLayout's NORTH slot the rows keep their preferred height, so they stay packed
		// at the top instead of stretching when the viewport is taller.
		pnlRoot.add(pnlMain, BorderLayout.NORTH);
		scrPane.setViewportView(pnlRoot);
		setLayout(new BorderLayout());
		add(scrPane, BorderLayout.CENTER);
	}

	/**
	 * Reloads only the dynamic rows: live, peak and total started thread counts, then heap and
	 * non-heap memory usage; each call reads fresh values from the management beans.
	 */
	public void refresh()
	{
		lblThreadCountVal.setText("" + THREAD_MX.getThreadCount());
		lblPeakThreadCountVal.setText("" + THREAD_MX.getPeakThreadCount());
		lblTotalStartedThreadCountVal.setText(
			"" + THREAD_MX.getTotalStartedThreadCount());
		// MemoryUsage reports init and max as -1 when undefined, so a negative value shows
		// "Undefined"; used and committed are always defined and are formatted directly.
		MemoryUsage memUsage = MEMORY_MX.getHeapMemoryUsage();
		long initMem = memUsage.getInit();
		lblHeapMemInitVal.setText(
			initMem >= 0 ? StrUtil.toTriplets(initMem) : "Undefined");
		lblHeapMemUsedVal.setText(StrUtil.toTriplets(memUsage.getUsed()));
		lblHeapMemCommittedVal.setText(StrUtil.toTriplets(memUsage.getCommitted()));
		long maxMem = memUsage.getMax();
		lblHeapMemMaxVal.setText(maxMem >= 0 ? StrUtil.toTriplets(maxMem) : "Undefined");
		// Non-heap usage is a separate snapshot taken after the heap one, so the two groups may
		// reflect slightly different moments.
		memUsage = MEMORY_MX.getNonHeapMemoryUsage();
		initMem = memUsage.getInit();
		lblNonHeapMemInitVal.setText(
			initMem >= 0 ? StrUtil.toTriplets(initMem) : "Undefined");
		lblNonHeapMemUsedVal.setText(StrUtil.toTriplets(memUsage.getUsed()));
		lblNonHeapMemCommittedVal.setText(StrUtil.toTriplets(memUsage.getCommitted()));
		maxMem = memUsage.getMax();
		lblNonHeapMemMaxVal.setText(maxMem >= 0
			? StrUtil.toTriplets(maxMem) : "Undefined");
	}
}
