// Stand-in for LitePal's DataSupport: the query that DataSupport.where(...) and
// DataSupport.order(...) start; find(Class) runs it against the model's table,
// with the caller's conditions and their "?" arguments used as given.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] conditions;
	String orderBy;

	ClusterQuery() {
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.find(modelClass, conditions, orderBy);
	}
}
