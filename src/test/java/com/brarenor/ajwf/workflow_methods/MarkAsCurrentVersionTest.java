/*
 * Checks that markAsCurrentVersion puts the CURRENT label on the version whose id it gets, after a
 * checkout and checkin have made a newer version that held it, and that an unknown id raises an
 * exception.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

class MarkAsCurrentVersionTest {

	@Test
	void movesTheCurrentLabelToTheGivenVersion() throws Exception {
		IDfSession session = TestRepository.start();
		// Content from pom.xml gives the document a file to check out and back in.
		String first = TestRepository.dql("create dm_document object set object_name = 'a.xml', link '/ACDC Support Objects/Temp', setfile 'pom.xml'");
		IDfSysObject doc = (IDfSysObject) session.getObject(new DfId(first));
		doc.checkout();
		// checkin with false creates version 1.1 and moves CURRENT to it, leaving the first id at
		// 1.0 only.
		doc.checkin(false, null);
		MarkAsCurrentVersion module = TestRepository.module(MarkAsCurrentVersion.class);

		module.markAsCurrentVersion(first);

		// The query without (all) sees only CURRENT versions, so the single hit is the first id.
		assertEquals(Arrays.asList(first), column("select r_object_id from dm_document where object_name = 'a.xml'"));
		// The first version now carries both 1.0 and CURRENT.
		assertEquals(Arrays.asList("1.0", "CURRENT"), column("select r_version_label from dm_document (all) where r_object_id = '" + first + "'"));
		// The wrong input of jobs.md.
		assertThrows(Exception.class, () -> module.markAsCurrentVersion("0000000000000000"));
	}
}
