/*
 * Builds four 2D points, clusters them, and prints every layout, starting with the layout where
 * each point is its own cluster.
 */
package edu.zenvero.ssl.common;

import General.R2;

import java.util.HashSet;
import java.util.Set;

public class TestR2 {

	/**
	 * Test 2D points
	 */
	public TestR2() {
		Set<R2> set = new HashSet<R2>();
		set.add(new R2(1,1));
		set.add(new R2(1,2));
		set.add(new R2(4,4));
		set.add(new R2(5,2));
		
		Clusterization<R2> clusterization = new Clusterization<>(set);
		// Merging stops once the closest two clusters are farther apart than 3.
		clusterization.setThresholdDistance(3);
		clusterization.run();
		// Layout indexes start at 0, while the printed numbers start at 1.
		for(int i=0;i<clusterization.totalLayouts();i++) {
			System.out.println("Clustering layout #" + (i+1));
			System.out.println(clusterization.getLayout(i).toString());
		}
		clusterization.getLayout(Clusterization.FINAL_ITERATION);
	}
	
	public static void main(String[] args) {
		new TestR2();
	}

}
