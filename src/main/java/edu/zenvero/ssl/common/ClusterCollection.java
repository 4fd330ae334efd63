package edu.zenvero.ssl.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A layout of clusters together with the pairwise distances between them.
 * 
 * @param <T> - primary type of a point. Point must support calculation of
 *            distance between any two points of the same type.
 */
public class ClusterCollection<T extends Metricable<T>> {

	private Set<Cluster<T>> clusters;
	private final int numberOfClusters;
	private Map<Pair<Cluster<T>>, Double> dists;
	private Pair<Cluster<T>> bestPair;
	private double minDist;

	/**
	 * Creates instance of collection.
	 * 
	 * @param clusters - set of clusters to be stored in this collection
	 */
	public ClusterCollection(Set<Cluster<T>> clusters) {
		if(clusters == null) {
			throw new IllegalArgumentException("clusters == null");
		}
		// An empty set is rejected, so every layout holds at least one cluster.
		if(clusters.size()==0) {
			throw new IllegalArgumentException("clusters.size() == 0");
		}
		
		this.clusters = clusters;
		// Fixed when the collection is built; setClusters does not update it, so toString may then
		// report a stale count.
		this.numberOfClusters = this.clusters.size();
	}

	/**
	 * @return the clusters
	 */
	public Set<Cluster<T>> getClusters() {
		return clusters;
	}

	/**
	 * @param clusters the clusters to set
	 */
	public void setClusters(Set<Cluster<T>> clusters) {
		this.clusters = clusters;
	}

	/**
	 * Calculates pair-to-pair distances in the cluster collection. Distances are
	 * stored in hash map for their quick access. Method also determines the
	 * minimum distance and the pair of clusters it belongs to.
	 */
	public void calcDistances() {
		int numberOfClusters = this.clusters.size();
		// The capacity is set to n*n, even though only n(n-1)/2 pairs are stored.
		this.dists = new HashMap<>(numberOfClusters * numberOfClusters);

		List<Cluster<T>> list = new ArrayList<>(this.clusters);

		double dist;
		Pair<Cluster<T>> pair;
		Cluster<T> c1, c2;
		// With a single cluster no pair exists, so bestPair stays null and minDist stays
		// Double.MAX_VALUE.
		this.minDist = Double.MAX_VALUE;
		this.bestPair = null;
		for (int i = 0; i < numberOfClusters - 1; i++) {
			c1 = list.get(i);
			for (int j = i + 1; j < numberOfClusters; j++) {
				c2 = list.get(j);
				pair = new Pair<Cluster<T>>(c1, c2);

				dist = c1.dist(c2);
				dists.put(pair, dist);

				// A strict less-than keeps the first pair found on a tie, and the order depends on
				// set iteration.
				if (dist < this.minDist) {
					this.minDist = dist;
					this.bestPair = pair;
				}
			}
		}
	}

	/**
	 * Valid only after calcDistances. If the pair is not a key, get returns null and unboxing
	 * throws NullPointerException.
	 */
	public double getDists(Cluster<T> c1, Cluster<T> c2) {
		if (c1.equals(c2)) {
			return 0;
		}
		return this.dists.get(new Pair<>(c1, c2));
	}

	public Pair<Cluster<T>> getBestPair() {
		return this.bestPair;
	}

	public double getMinDistance() {
		return this.minDist;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(1024*8);
		sb.append("This layout consists of " + this.numberOfClusters + " clusters\n");
		
		int i=1;
		for (Cluster<T> cluster : this.clusters) {
			sb.append("cluster #" + i + "\n");
			sb.append(cluster.toString());
			sb.append("\n");
			i++;
		}
		
		return sb.toString();
	}
}
