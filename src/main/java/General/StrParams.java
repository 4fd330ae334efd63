/*
 * Holds named string parameters in a list ordered for lookup by name. Every add overload and array
 * constructor funnels into add(Param), which places each Param where Search.leftNearest points and
 * rejects a name already present. getParam finds it again with Search.binarySearch, which depends
 * on that ordering, and clone rebuilds its list through the same add path.
 */
package General;

import java.util.ArrayList;
import java.util.List;

public class StrParams implements Cloneable {
	/**
	 * Ordering uses the name alone while equals also compares the value, so two params with one
	 * name and different values compare as 0, and the list treats them as duplicates.
	 */
	public static class Param implements Comparable<StrParams.Param>, Cloneable {
		private final String name;
		private String value;
		public Param(String name, String value) {
			// The name must be non-null because compareTo and equals dereference it; the value may
			// be null.
			if (name == null) throw new IllegalArgumentException("name is null");
			this.name = name;
			this.value = value;
		}
		public void setValue(String value) { this.value = value; }
		public String getName() { return name; }
		public String getValue() { return value; }
		public int compareTo(Param param) {
			if (param == null) return 1;
			return name.compareTo(param.name);
		}
		public boolean equals(Object obj) {
			if (obj == null || (!(obj instanceof Param))) return false;
			Param par = (Param)obj;
			if (!name.equals(par.name)) return false;
			if (value == null) {
				if (par.value == null) return true;
				else return false;
			} else return value.equals(par.value);
		}
		/**
		 * A shallow copy suffices because both fields are immutable strings.
		 */
		public Object clone() {
			try {
				return super.clone();
			} catch(CloneNotSupportedException cnse) {
				throw new RuntimeException(cnse.toString());
			}
		}
	}
	
	private List<Param> params = new ArrayList<Param>(16);
	
	public StrParams() {
		
	}
	
	public StrParams(String[][] params) {
		add(params);
	}
	
	public StrParams(Param[] params) {
		add(params);
	}
	
	public void add(String[][] params) {
		if (params==null) return;
		for (int i = 0; i<params.length; i++)
			add(params[i]);
	}
	
	public void add(Param[] params) {
		if (params==null) return;
		for (int i = 0; i<params.length; i++)
			add(params[i]);
	}
	
	public void add(String[] param) {
		if (param==null) return;
		// Each row must be exactly a name and a value; a null row is skipped, and a null name
		// throws from the Param constructor.
		if (param.length!=2) throw new IllegalArgumentException("param.length should be = 2, but is "+param.length);
		add(new Param(param[0], param[1]));
	}
	
	public void add(Param param) {
		if (param==null) return;
		// A negative index puts the param first, an equal name at the index is a duplicate, and
		// otherwise the param goes right after that index.
		int index = Search.leftNearest(params, param);
		if (index<0) params.add(0, param);
		else if (params.get(index).compareTo(param)==0) throw new RuntimeException("parameter "+param.name+" has been already added");
		else params.add(index+1, param);
	}
	
	public String[] getParamPair(String name) {
		Param param = getParam(name);	
		if (param!=null) return new String[]{param.name, param.value};
		else return null;
	}
	
	public Param getParam(String name) {
		// The probe carries a null value because ordering reads only the name; a null name throws
		// IllegalArgumentException here.
		int index = Search.binarySearch(params, new Param(name, null));
		if (index>=0) return params.get(index);
		else return null;
	}
	
	public String[][] getParamsAsStrArr() {
		String[][] arrParams = new String[params.size()][2];
		for (int i = 0; i<arrParams.length; i++) {
			arrParams[i][0] = params.get(i).name;
			arrParams[i][1] = params.get(i).value;
		}
		return arrParams;
	}
	
	public Object clone() {
		StrParams strParams = null;
		try {
			strParams = (StrParams)super.clone();
		} catch(CloneNotSupportedException cnse) {
			throw new RuntimeException(cnse.toString());
		}
		final int size = params.size(); 
		// Each Param is cloned so setValue on the copy leaves the original untouched.
		strParams.params = new ArrayList<Param>(size);
		for (int i = 0; i<size; i++) 
			strParams.add((Param)params.get(i).clone());
		return strParams;
	}
	
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof StrParams))) return false;
		StrParams strParams = (StrParams)obj;
		if (params.size()!=strParams.params.size()) return false;
		final int size = params.size();
		for (int i = 0; i<size; i++) {
			if (!params.get(i).equals(strParams.params.get(i))) return false;
		}
		return true;
	}
}
