/*
 * Checks changeContentFileExtension, which is expected to drop the trailing .io of a delivered
 * file. One case works on a local directory, and one goes through an embedded Apache FtpServer
 * logged into with the delivery entry of configfile.properties. In the last case an FTP name with
 * no entry must fail with a fixed message before any connection is made.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

/** J25: the ".io" extension of a delivered file dropped, locally and over FTP (configfile.properties). */
class ChangeFileExtensionTest {

	@Test
	void renamesALocalFile() throws Exception {
		TestRepository.start();
		Path dir = Files.createDirectories(Paths.get("target/ajwf/outbound"));
		// Deleting an earlier output first keeps the existence check below from passing on a file
		// left by a previous run.
		Files.deleteIfExists(dir.resolve("JRN_2020_123.zip"));
		Files.writeString(dir.resolve("JRN_2020_123.zip.io"), "zip");

		// A null FTP name together with true selects the local path, and the full file name
		// including .io is given.
		TestRepository.module(FileUtilityMethods.class).changeContentFileExtension("JRN_2020_123.zip.io", null, dir.toString(), true);

		assertTrue(Files.exists(dir.resolve("JRN_2020_123.zip")));
	}

	/** A real FTP server for the user of configfile.properties's "delivery", on 127.0.0.1:21 as the JDK client needs. */
	@Test
	void renamesAFileOverFtp() throws Exception {
		TestRepository.start();
		Path home = Files.createDirectories(Paths.get("target/ajwf/ftp/outbound")).getParent();
		// Emptying outbound means the final listing, which must hold exactly one name, sees only
		// what this run leaves.
		for (File f : home.resolve("outbound").toFile().listFiles()) {
			f.delete();
		}
		Files.writeString(home.resolve("outbound/QVX_Radiology_805.zip.io"), "zip");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// The port is fixed, so the test needs port 21 free and open to binding.
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ajwf");
		user.setPassword("ajwf");
		// The home is the ftp directory, so the remote path /outbound maps to
		// target/ajwf/ftp/outbound.
		user.setHomeDirectory(home.toAbsolutePath().toString());
		user.setAuthorities(List.of(new WritePermission()));
		userManager.save(user);
		factory.setUserManager(userManager);
		FtpServer server = factory.createServer();
		server.start();
		try {
			// Only the base name is passed, yet QVX_Radiology_805.zip.io is still expected to
			// become QVX_Radiology_805.zip.
			TestRepository.module(FileUtilityMethods.class).changeContentFileExtension("QVX_Radiology_805", "delivery", "/outbound", false);
		} finally {
			// Stopping the server in finally frees port 21 even when the call throws.
			server.stop();
		}

		assertEquals(List.of("QVX_Radiology_805.zip"), List.of(home.resolve("outbound").toFile().list()));
	}

	@Test
	void unknownFtpNameFailsBeforeConnecting() throws Exception {
		TestRepository.start();
		RuntimeException e = assertThrows(RuntimeException.class, () -> TestRepository.module(FileUtilityMethods.class)
				.changeContentFileExtension("x", "nosuchftp", "/tmp", false));
		assertEquals("Can not locate the property file values in the file : configfile.properties", e.getMessage());
	}
}
