package edu.zenvero.ssl.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hierarchical cluster of points. A cluster is either a single end point or
 * a union of two lower clusters. Points for the cluster must implement
 * {@link Metricable} interface.
 * 
 * @param <T> - type of points to be used for creating a cluster
 */
public class Cluster<T extends Metricable<T>> implements Iterable<T> {

	/**
	 * Walks the end points depth first, all of the left subtree before the right one. A fresh
	 * iterator always reports hasNext true, because every cluster holds at least one point.
	 */
	public class MemberIterator implements Iterator<T> {
		private final Cluster<T> cluster;
		private boolean hasNext = true;
		private MemberIterator iterator;
		private boolean useLeftIterator = true;

		public MemberIterator() {
			super();
			this.cluster = Cluster.this;
		}

		@Override
		public boolean hasNext() {
			return this.hasNext;
		}

		@Override
		public T next() {
			if (!this.hasNext) {
				throw new NoSuchElementException();
			}
			// A joined cluster hands the call to a child iterator; only a leaf returns its own end
			// point.
			if (this.cluster.endPoint == null) {
				if (this.iterator == null) {
					// On the first call the left iterator is created and its first point returned.
					// Any leaf under it has exactly one point.
					this.iterator = this.cluster.leftCluster.iterator();
					return this.iterator.next();
				} else if (this.useLeftIterator) {
					// This reads the child's hasNext field directly, which is the same value its
					// hasNext() returns.
					if (this.iterator.hasNext) {
						return this.iterator.next();
					} else {
						this.iterator = this.cluster.rightCluster.iterator();
						this.useLeftIterator = false;
					}
				}
				T point = this.iterator.next();
				// The end of this iterator is reached only when the right child's iterator is used
				// up.
				this.hasNext = this.iterator.hasNext;
				return point;
			}

			this.hasNext = false;
			return this.cluster.endPoint;
		}
	}

	private final T endPoint;
	private final Cluster<T> leftCluster;
	private final Cluster<T> rightCluster;
	private final int size;

	/**
	 * Creates instance of lowest cluster level.
	 * 
	 * @param endPoint - initial point
	 */
	public Cluster(T endPoint) {
		super();
		if (endPoint == null) {
			throw new IllegalArgumentException("endPoint == null");
		}

		this.endPoint = endPoint;
		this.leftCluster = null;
		this.rightCluster = null;
		// Size is computed once, since the fields are final. For example, joining clusters of
		// sizes 2 and 3 gives 5.
		this.size = this.calcSize();
	}

	/**
	 * Creates instance of higher cluster level by joining two lower clusters.
	 * 
	 * @param leftCluster  - lower cluster used as the left part of this cluster.
	 * @param rightCluster - lower cluster used as the right part of this cluster.
	 */
	public Cluster(Cluster<T> leftCluster, Cluster<T> rightCluster) {
		super();
		if (leftCluster == null) {
			throw new IllegalArgumentException("leftCluster == null");
		}
		if (rightCluster == null) {
			throw new IllegalArgumentException("rightCluster == null");
		}

		this.endPoint = null;
		this.leftCluster = leftCluster;
		this.rightCluster = rightCluster;
		this.size = this.calcSize();
	}

	/**
	 * Recurses through the whole subtree, so building a cluster costs time proportional to the
	 * number of its points.
	 */
	private int calcSize() {
		if (this.endPoint == null) {
			return this.leftCluster.calcSize() + this.rightCluster.calcSize();
		}

		return 1;
	}

	/**
	 * Gets amount of initial points in this cluster.
	 * 
	 * @return cluster size
	 */
	public int size() {
		return this.size;
	}

	@Override
	public MemberIterator iterator() {
		return new MemberIterator();
	}

	/**
	 * Finds a minimum distance between this cluster and the point.
	 * 
	 * @param point - measured point
	 * @return distance
	 */
	public double dist(T point) {
		if (point == null) {
			throw new IllegalArgumentException("point == null");
		}

		// This is the single-linkage distance: the smallest point-to-point distance between the
		// two clusters.
		if (this.leftCluster != null) {
			return Math.min(this.leftCluster.dist(point), this.rightCluster.dist(point));
		} else {
			return this.endPoint.dist(point);
		}
	}

	/**
	 * Finds a minimum distance between this cluster and specified one.
	 * 
	 * @param cluster - measured cluster
	 * @return distance
	 */
	public double dist(Cluster<T> cluster) {
		if (cluster == null) {
			throw new IllegalArgumentException("cluster == null");
		}

		if (this.leftCluster != null) {
			return Math.min(this.leftCluster.dist(cluster), this.rightCluster.dist(cluster));
		} else {
			return cluster.dist(this.endPoint);
		}
	}

	/**
	 * Finds a maximum distance between this cluster and the point.
	 * 
	 * @param point - measured point
	 * @return distance
	 */
	public double getDiameter(T point) {
		if (point == null) {
			throw new IllegalArgumentException("point == null");
		}

		// This is the largest point-to-point distance, the complete-linkage measure, between the
		// cluster and the point.
		if (this.leftCluster != null) {
			return Math.max(this.leftCluster.getDiameter(point), this.rightCluster.getDiameter(point));
		} else {
			return this.endPoint.dist(point);
		}
	}

	/**
	 * Finds a maximum distance between this cluster and specified one.
	 * 
	 * @param cluster - measured cluster
	 * @return distance
	 */
	public double getDiameter(Cluster<T> cluster) {
		if (cluster == null) {
			throw new IllegalArgumentException("cluster == null");
		}

		if (this.leftCluster != null) {
			return Math.max(this.leftCluster.getDiameter(cluster), this.rightCluster.getDiameter(cluster));
		} else {
			return cluster.getDiameter(this.endPoint);
		}
	}

	/**
	 * Gets the maximum distance between points of the left and the right lower
	 * clusters. A single-point cluster has zero diameter.
	 * 
	 * @return cluster diameter
	 */
	public double getDiameter() {
		// Measures across the two halves only; pairs of points inside one half are not compared
		// here.
		if (this.leftCluster != null) {
			return this.rightCluster.getDiameter(this.leftCluster);
		}

		return 0;
	}

	/**
	 * Format cluster as a string.
	 * 
	 * @return formatted string
	 */
	public String toString() {
		// A node with a right cluster never has an end point, so only the second branch runs for
		// it.
		if (this.rightCluster != null) {
			return this.endPoint != null ? this.endPoint.toString() + "; " + this.rightCluster.toString()
					: this.leftCluster.toString() + "; " + this.rightCluster.toString();
		} else {
			return this.endPoint == null ? this.leftCluster.toString() : this.endPoint.toString();
		}
	}
}
