package edu.zenvero.ssl.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clustering is a process of uniting close points/clusters into a new bigger
 * cluster. At every step the two closest clusters of the current layout are
 * joined together, as long as their distance doesn't exceed the threshold
 * distance. Every step produces a new layout; all layouts are kept.
 * 
 * @param <T> - generation type for the clusters, which are represented by this
 *            collection.
 */
public class Clusterization<T extends Metricable<T>> implements Runnable {

	/**
	 * This field must be passed to getLayout(int userIteration) method to get a
	 * final layout.
	 */
	public static final int FINAL_ITERATION = -1;
	/**
	 * The default threshold means merging continues until a single cluster remains.
	 */
	private double thresholdDistance = Double.MAX_VALUE;

	// source points
	private final Set<T> setOfPoints;

	// clusterized points
	private ClusterCollection<T> clusterCollection;
	private List<ClusterCollection<T>> listOfClusters;
	private int bestLayoutStep = 0;

	/**
	 * Creates instance of clusterizer.
	 * 
	 * @param setOfPoints - source set of points(clusters)
	 */
	public Clusterization(Set<T> setOfPoints) {
		super();
		if (setOfPoints == null) {
			throw new IllegalArgumentException("setOfPoints == null");
		}
		// At least two points are required, so the first layout always has a best pair.
		if (setOfPoints.size() < 2) {
			throw new IllegalArgumentException("setOfPoints.size() < 2");
		}

		this.setOfPoints = setOfPoints;
	}

	/**
	 * Initialize clusterizer after creating it.
	 */
	private void init() {
		Set<Cluster<T>> initClusters = new HashSet<>(2 * this.setOfPoints.size());
		for (T point : setOfPoints) {
			initClusters.add(new Cluster<T>(point));
		}
		this.clusterCollection = new ClusterCollection<T>(initClusters);
		this.clusterCollection.calcDistances();

		this.listOfClusters = new ArrayList<ClusterCollection<T>>();
		this.listOfClusters.add(clusterCollection);
	}

	@Override
	public synchronized void run() {
		this.init();
		this.bestLayoutStep = 0;
		// Each merge removes one cluster, so n points need at most n-1 steps. Once the threshold
		// stops merging, the later calls return false without doing anything.
		for (int i = 1; i < this.setOfPoints.size(); i++) {
			this.buildNewLayout();
		}
	}

	/**
	 * Iterate cluster collection forward for one step. New layout of cluster
	 * collection is stored together with its previous one.
	 * 
	 * @return true, if clusters can be moved to the new layout, otherwise return
	 *         false.
	 */
	private boolean buildNewLayout() {
		// The merge is skipped when the nearest pair lies beyond the threshold, and this layout
		// stays the final one.
		if (this.clusterCollection.getMinDistance() > this.thresholdDistance) {
			return false;
		}

		// determine clusters, which have the shortest distance in between
		Pair<Cluster<T>> bestPair = this.clusterCollection.getBestPair();
		if (bestPair == null) {
			return false;
		}

		Cluster<T> c1 = bestPair.getFirst();
		Cluster<T> c2 = bestPair.getSecond();

		// join these two clusters together
		Cluster<T> joinCluster = new Cluster<T>(c1, c2);

		Set<Cluster<T>> currentClusters = this.clusterCollection.getClusters();
		Set<Cluster<T>> newClusters = new HashSet<Cluster<T>>();

		for (Cluster<T> cluster : currentClusters) {
			if (!cluster.equals(c1) && !cluster.equals(c2)) {
				newClusters.add(cluster);
			}
		}
		newClusters.add(joinCluster);
		// Each step gets a new collection, so earlier layouts in the list stay unchanged.
		this.clusterCollection = new ClusterCollection<T>(newClusters);
		this.clusterCollection.calcDistances();
		this.listOfClusters.add(this.clusterCollection);

		return true;
	}

	/**
	 * Get layout, which is located at specified iteration step of the total
	 * clusterization.
	 * 
	 * @param userIteration - index of layout in cluster collection. The last
	 *                      iteration (layout) is used, if iteration == -1.
	 * @return layout of the cluster collection
	 */
	public ClusterCollection<T> getLayout(int userIteration) {
		// Any index other than -1 must lie between 0 and totalLayouts()-1, or get throws.
		int iteration = userIteration;
		if (userIteration == Clusterization.FINAL_ITERATION) {
			iteration = this.listOfClusters.size() - 1;
		}

		return this.listOfClusters.get(iteration);
	}

	/**
	 * Get total amount of layouts in this cluster collection.
	 * 
	 * @return total layouts
	 */
	public int totalLayouts() {
		return this.listOfClusters.size();
	}

	public void setThresholdDistance(double value) {
		this.thresholdDistance = value;
	}

	public double getThesholdDistance() {
		return this.thresholdDistance;
	}
}
