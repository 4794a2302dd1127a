/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * A relation between a parent and a child object.
 */
public interface IDfRelation extends IDfPersistentObject {

	void setRelationName(String relationName) throws DfException;

	void setParentId(IDfId parentId) throws DfException;

	void setChildId(IDfId childId) throws DfException;
}
