/*
 * Creates one document and checks it in twice, giving three versions, then checks that getVersions
 * lists them newest first with label, object id, content flag and type. An id containing a quote
 * must give an empty list rather than an exception.
 */
package com.brarenor.ajwf.modules.getversions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;

class GetVersionsModuleTest {

	@Test
	void listsEveryVersionNewestFirst() throws Exception {
		IDfSession session = TestRepository.start();
		// setfile gives the document content, which the oldest entry reports as content size flag
		// 1.
		String id = TestRepository.dql("create dm_document object set object_name = 'a.xml', link '/ACDC Support Objects/Temp', setfile 'pom.xml'");
		for (int i = 0; i < 2; i++) {
			// Fetched by name each pass, so each checkout works on the current version; checkin
			// without keeping the lock and with no labels moves 1.0 to 1.1, then to 1.2.
			IDfSysObject doc = (IDfSysObject) session.getObjectByQualification("dm_document where object_name = 'a.xml'");
			doc.checkout();
			doc.checkin(false, null);
		}

		List<GetVersionBean> versions = TestRepository.module(GetVersionsModule.class).getVersions(id);

		assertEquals(3, versions.size());
		assertEquals("1.2 CURRENT", versions.get(0).getVersionLabel());
		assertEquals("1.1", versions.get(1).getVersionLabel());
		// The oldest entry is the document first created, so its id is the one create returned.
		assertEquals(id, versions.get(2).getObjectId());
		assertEquals(1, versions.get(2).getHasContentSize());
		assertEquals("dm_document", versions.get(0).getObjectType());
		// The wrong input of jobs.md: an unknown chronicle id gives no versions.
		assertTrue(TestRepository.module(GetVersionsModule.class).getVersions("x'y").isEmpty());
	}
}
