package com.brarenor.ajwf.common.delivercontent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.common.delivercontent.util.DeliverFilesConfigurationObject;
import com.brarenor.ajwf.common.xmlstructure.builder.ContentDeliveryFailedException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.dm.util.zip.ArchiveDeliveryPacker;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.brarenor.ajwf.commons.util.StringTable;

/**
 * Builds and sends one content delivery of a workflow object, in steps that must run in this order:
 * {@link #create()}, {@link #init()}, {@link #pack()}, {@link #send()}, {@link #cleanup()},
 * {@link #finalizeDelivery()}.
 * <p>
 * The deliverables are the ajwf_action_item rows of the stage and the task {@value #TASK_NAME}: the
 * ajwf_workitem objects of each item type under the object's stage folder (an article's current
 * stage folder, else the object's folder itself). Every item of a "mandatory"
 * type must be there with content; "optional" ones are delivered when present.
 */
public class DeliveryForge {

	private static final Logger LOGGER = new Logger(DeliveryForge.class);

	/** The task name of the delivery's action items and of the audit that records a delivery. */
	private static final String TASK_NAME = "Content Delivery";

	/** The package type the delivery's audit record carries. */
	private static final String PACKAGE_TYPE = "DELIVERY";

	private final DeliverFilesContext context;
	private final ArchiveDeliveryPacker packer;

	/**
	 * These fields are set by the steps in order; calling a step early meets them still null.
	 */
	private IDfSession session;
	private DeliverFilesConfigurationObject configuration;
	private String deliveryName;
	private File workDirectory;
	private File archive;
	private File sentArchive;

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
		session = wfObject.getSession();
		configuration = new DeliverFilesConfigurationObject(session);
		// The timestamp is to the second, so two deliveries of the same object and stage in one
		// second share a name and a directory.
		deliveryName = wfObject.getObjectName() + "_" + stageName() + "_Delivery_"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		workDirectory = new File(configuration.getWorkDirectory(), deliveryName);
		// Removes leftovers of a run with the same name, so they are not packed into this
		// delivery.
		FileHelper.deleteRecursive(workDirectory);
		FileHelper.createDirectory(workDirectory);
		LOGGER.debug("Delivery [{0}] created in [{1}]", new Object[] { deliveryName, workDirectory });
	}

	/**
	 * Gathers the deliverables and exports their content into the delivery directory.
	 * @throws ContentDeliveryFailedException when a mandatory deliverable is missing or has no content
	 */
	public void init() throws Exception {
		String folderId = deliverablesFolderId().getId();
		Map<String, String> itemTypes = actionItems();
		// Fails before anything is exported when the stage has no mandatory or optional rows.
		if (itemTypes.isEmpty()) {
			throw new ContentDeliveryFailedException("No deliverables are defined for " + TASK_NAME + " in stage "
					+ stageName());
		}
		// Names are compared lowercased, so files differing only in case are treated as clashing.
		Set<String> names = new HashSet<String>();
		for (Map.Entry<String, String> itemType : itemTypes.entrySet()) {
			int found = 0;
			// The folder and its subfolders are searched; ordering by name keeps clash renaming
			// the same on every run.
			for (SysObject item : ACDC.get(session).getObjectsByQualification("ajwf_workitem where folder(id('" + folderId
					+ "'), descend) and item_type = '" + quote(itemType.getKey()) + "' order by object_name", SysObject.class)) {
				// Items without content are skipped and do not count as found.
				if (item.getContentSize() > 0) {
					String name = item.getObjectName();
					// Clashing names get "_" in front until unique, e.g. "a.pdf", "A.pdf", "a.pdf"
					// are written as "a.pdf", "_A.pdf", "__a.pdf".
					while (!names.add(name.toLowerCase())) {
						name = "_" + name;
					}
					item.getFile(new File(workDirectory, name).getPath());
					found++;
				}
			}
			// An optional type with nothing found is accepted.
			if (found == 0 && "mandatory".equals(itemType.getValue())) {
				throw new ContentDeliveryFailedException("Deliverable " + itemType.getKey() + " is missing for "
						+ context.getWorkFlowObject().getObjectName() + " in stage " + stageName());
			}
		}
		LOGGER.debug("Delivery [{0}]: {1} deliverable(s)", new Object[] { deliveryName, names.size() });
	}

	/**
	 * Packs the delivery directory into "&lt;delivery name&gt;.zip" beside it.
	 */
	public void pack() throws Exception {
		// The archive is written beside the directory, not inside it, so it is not packed into
		// itself.
		archive = packer.pack(workDirectory, new File(workDirectory.getParentFile(), deliveryName + ".zip"));
	}

	/**
	 * Sends the archive: copies it into the configured outbound directory.
	 */
	public void send() throws Exception {
		sentArchive = new File(FileHelper.createDirectory(new File(configuration.getOutboundDirectory())), archive.getName());
		// An archive of the same name already in the outbound directory is overwritten.
		Files.copy(archive.toPath(), sentArchive.toPath(), StandardCopyOption.REPLACE_EXISTING);
		LOGGER.debug("Delivery [{0}] sent to [{1}]", new Object[] { deliveryName, sentArchive });
	}

	/**
	 * Removes the delivery directory and the local archive.
	 */
	public void cleanup() throws Exception {
		// Only the local copies are removed; the copy in the outbound directory stays.
		FileHelper.deleteRecursive(workDirectory);
		FileHelper.deleteRecursive(archive);
	}

	/**
	 * Records the delivery: a system audit of package type {@value #PACKAGE_TYPE} for the object, closed
	 * at once as SUCCESS with the sent archive's name in its comments.
	 */
	public void finalizeDelivery() throws Exception {
		String objectId = context.getWorkFlowObject().getObjectId().getId();
		ActionAudits audits = new ActionAudits();
		// TASK_NAME serves as task name, task action and system name alike; closing must pass the
		// same values to find this audit.
		audits.createIntSystemActionAudit(session, objectId, TASK_NAME, TASK_NAME, "", TASK_NAME, PACKAGE_TYPE, stageName(), false);
		// Auto matches the task type the new audit was created with.
		audits.closeActionAuditIntSystem(session, objectId, TASK_NAME, TASK_NAME, TaskType.AUTO.getTaskType(),
				CompletionType.SUCCESS.getCompletionType(), PACKAGE_TYPE, TASK_NAME, sentArchive.getName());
		LOGGER.debug("Delivery [{0}] recorded", new Object[] { deliveryName });
	}

	private String stageName() {
		return context.getStage().getStageNameAsString();
	}

	/**
	 * @return the current stage folder of an article, else the object itself
	 */
	private IDfId deliverablesFolderId() throws DfException {
		WorkflowObject wfObject = context.getWorkFlowObject();
		// A null stage folder falls back to the object itself.
		StageFolder stageFolder = wfObject instanceof Article ? ((Article) wfObject).getcurrentStageFolder() : null;
		return stageFolder == null ? wfObject.getObjectId() : stageFolder.getObjectId();
	}

	/**
	 * @return item type to deliverable type ("mandatory" / "optional") of the stage's delivery
	 */
	private Map<String, String> actionItems() throws DfException {
		// The stage name is escaped; only rows of the two known deliverable types are read.
		StringTable rows = new DMSession(session).query("select zss_item_type, zss_deliverable_type from ajwf_action_item"
				+ " where zss_stage_name = '" + quote(stageName()) + "' and zss_task_name = '" + TASK_NAME
				+ "' and zss_deliverable_type in ('mandatory', 'optional') order by zss_item_type");
		Map<String, String> items = new LinkedHashMap<String, String>();
		for (int i = 0; i < rows.getRowCount(); i++) {
			// The map keeps the query's item-type order; if an item type has two rows, the later
			// row's deliverable type wins.
			items.put(rows.get(i, 0), rows.get(i, 1));
		}
		return items;
	}

	private static String quote(String value) {
		// A null value becomes the text "null" in the query.
		return String.valueOf(value).replace("'", "''");
	}
}
