package com.brarenor.ajwf.common.delivercontent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.common.delivercontent.util.DeliverFilesConfigurationObject;
import com.brarenor.ajwf.common.xmlstructure.builder.ContentDeliveryFailedException;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.dm.util.zip.ArchiveDeliveryPacker;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

/**
 * Builds and sends one content delivery of a workflow object, in steps that must run in this order:
 * {@link #create()}, {@link #init()}, {@link #pack()}, {@link #send()}, {@link #cleanup()},
 * {@link #finalizeDelivery()}.
 * <p>
 * The deliverables are the ajwf_action_item rows of the stage and the task {@value #TASK_NAME}: the
 * ajwf_workitem objects of each item type under the object's stage folder (the ajwf_stage_folder of
 * the stage below the object's folder, else the object's folder itself). Every item of a "mandatory"
 * type must be there with content; "optional" ones are delivered when present.
 */
public class DeliveryForge {

	private static final Logger LOGGER = new Logger(DeliveryForge.class);

	/** The task name of the delivery's action items and of the audit that records a delivery. */
	public static final String TASK_NAME = "Content Delivery";

	/** The package type the delivery's audit record carries. */
	public static final String PACKAGE_TYPE = "DELIVERY";

	private final DeliverFilesContext context;
	private final ArchiveDeliveryPacker packer;

	private IDfSession session;
	private DeliverFilesConfigurationObject configuration;
	private String deliveryName;
	private File workDirectory;
	private File archive;
	private File sentArchive;
	private final List<IDfId> deliverables = new ArrayList<IDfId>();

	public DeliveryForge(DeliverFilesContext context, ArchiveDeliveryPacker packer) {
		this.context = context;
		this.packer = packer;
	}

	/**
	 * Names the delivery "&lt;object name&gt;_&lt;stage name&gt;_Delivery_&lt;yyyyMMdd-HHmmss&gt;" and
	 * creates its directory in the configured work directory.
	 */
	public void create() throws Exception {
		WorkflowObject wfObject = context.getWorkFlowObject();
		if (context.getStage() == null) {
			throw new ContentDeliveryFailedException("No stage given for the delivery of " + wfObject.getObjectName());
		}
		session = wfObject.getSession();
		configuration = new DeliverFilesConfigurationObject(session);
		deliveryName = safeName(wfObject.getObjectName()) + "_" + stageName() + "_Delivery_"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		workDirectory = new File(configuration.getWorkDirectory(), deliveryName);
		deleteTree(workDirectory);
		if (!workDirectory.mkdirs()) {
			throw new ContentDeliveryFailedException("Cannot create the delivery directory " + workDirectory);
		}
		LOGGER.debug("Delivery [{0}] created in [{1}]", new Object[] { deliveryName, workDirectory });
	}

	/**
	 * Gathers the deliverables and exports their content into the delivery directory.
	 * @throws ContentDeliveryFailedException when a mandatory deliverable is missing or has no content
	 */
	public void init() throws Exception {
		String folderId = deliverablesFolderId();
		Map<String, String> itemTypes = actionItems();
		if (itemTypes.isEmpty()) {
			throw new ContentDeliveryFailedException("No deliverables are defined for " + TASK_NAME + " in stage "
					+ stageName());
		}
		for (Map.Entry<String, String> itemType : itemTypes.entrySet()) {
			List<IDfId> found = new ArrayList<IDfId>();
			for (IDfId id : selectIds("select r_object_id from ajwf_workitem where folder(id('" + folderId
					+ "'), descend) and item_type = '" + quote(itemType.getKey()) + "' order by object_name")) {
				if (((IDfSysObject) session.getObject(id)).getContentSize() > 0) {
					found.add(id);
				}
			}
			if (found.isEmpty() && "mandatory".equals(itemType.getValue())) {
				throw new ContentDeliveryFailedException("Deliverable " + itemType.getKey() + " is missing for "
						+ context.getWorkFlowObject().getObjectName() + " in stage " + stageName());
			}
			deliverables.addAll(found);
		}
		Set<String> names = new HashSet<String>();
		for (IDfId id : deliverables) {
			IDfSysObject item = (IDfSysObject) session.getObject(id);
			String name = safeName(item.getObjectName());
			while (!names.add(name.toLowerCase())) {
				name = "_" + name;
			}
			item.getFile(new File(workDirectory, name).getPath());
		}
		LOGGER.debug("Delivery [{0}]: {1} deliverable(s)", new Object[] { deliveryName, deliverables.size() });
	}

	/**
	 * Packs the delivery directory into "&lt;delivery name&gt;.zip" beside it.
	 */
	public void pack() throws Exception {
		archive = packer.pack(workDirectory, new File(workDirectory.getParentFile(), deliveryName + ".zip"));
	}

	/**
	 * Sends the archive: copies it into the configured outbound directory.
	 */
	public void send() throws Exception {
		File outbound = new File(configuration.getOutboundDirectory());
		if (!outbound.isDirectory() && !outbound.mkdirs()) {
			throw new ContentDeliveryFailedException("Cannot create the outbound directory " + outbound);
		}
		sentArchive = new File(outbound, archive.getName());
		Files.copy(archive.toPath(), sentArchive.toPath(), StandardCopyOption.REPLACE_EXISTING);
		LOGGER.debug("Delivery [{0}] sent to [{1}]", new Object[] { deliveryName, sentArchive });
	}

	/**
	 * Removes the delivery directory and the local archive.
	 */
	public void cleanup() throws Exception {
		deleteTree(workDirectory);
		Files.deleteIfExists(archive.toPath());
	}

	/**
	 * Records the delivery: a system audit of package type {@value #PACKAGE_TYPE} for the object, closed
	 * at once as SUCCESS with the sent archive's name in its comments.
	 */
	public void finalizeDelivery() throws Exception {
		String objectId = context.getWorkFlowObject().getObjectId().getId();
		ActionAudits audits = new ActionAudits();
		audits.createIntSystemActionAudit(session, objectId, TASK_NAME, TASK_NAME, "", TASK_NAME, PACKAGE_TYPE, stageName(), false);
		audits.closeActionAuditIntSystem(session, objectId, TASK_NAME, TASK_NAME, TaskType.AUTO.getTaskType(),
				CompletionType.SUCCESS.getCompletionType(), PACKAGE_TYPE, TASK_NAME, sentArchive.getName());
		LOGGER.debug("Delivery [{0}] recorded", new Object[] { deliveryName });
	}

	private String stageName() {
		return context.getStage().getStageNameAsString();
	}

	/**
	 * @return the object's folder of the stage, else the object itself
	 */
	private String deliverablesFolderId() throws DfException {
		String objectId = context.getWorkFlowObject().getObjectId().getId();
		List<IDfId> stageFolders = selectIds("select r_object_id from ajwf_stage_folder where folder(id('" + objectId
				+ "'), descend) and stage_name = '" + quote(stageName()) + "' order by r_object_id");
		return stageFolders.isEmpty() ? objectId : stageFolders.get(0).getId();
	}

	/**
	 * @return item type to deliverable type ("mandatory" / "optional") of the stage's delivery
	 */
	private Map<String, String> actionItems() throws DfException {
		Map<String, String> items = new LinkedHashMap<String, String>();
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select zss_item_type, zss_deliverable_type from ajwf_action_item where zss_stage_name = '"
					+ quote(stageName()) + "' and zss_task_name = '" + TASK_NAME + "' order by zss_item_type")
					.execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				String deliverableType = coll.getString("zss_deliverable_type");
				if ("mandatory".equals(deliverableType) || "optional".equals(deliverableType)) {
					items.put(coll.getString("zss_item_type"), deliverableType);
				}
			}
		} finally {
			DMHelper.close(coll);
		}
		return items;
	}

	private List<IDfId> selectIds(String dql) throws DfException {
		List<IDfId> ids = new ArrayList<IDfId>();
		IDfCollection coll = null;
		try {
			coll = new DfQuery(dql).execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				ids.add(coll.getId("r_object_id"));
			}
		} finally {
			DMHelper.close(coll);
		}
		return ids;
	}

	private static String quote(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private static String safeName(String name) {
		return String.valueOf(name).replaceAll("[/\\\\:*?\"<>|]", "_");
	}

	private static void deleteTree(File directory) throws IOException {
		if (directory == null || !directory.exists()) {
			return;
		}
		try (Stream<Path> walk = Files.walk(directory.toPath())) {
			for (Path path : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(path);
			}
		}
	}
}
