-- Registered table dm_dbo.vw_rt_article_search: one row per task of an article folder.
-- origin USER   = open user task (ajwf_user_action_audit whose zss_submit_action is blank)
-- origin SYSTEM = current integration-system package (ajwf_int_system_audit), In Progress until completed
-- Stage values come from the article's current stage folder (ajwf_stage_folder directly in the
-- article folder whose stage_name is the article's article_stage).
CREATE SCHEMA IF NOT EXISTS dm_dbo;

CREATE OR REPLACE VIEW dm_dbo.vw_rt_article_search AS
SELECT
	t.aud_id,
	aso.r_creation_date AS article_creation_date,
	af.r_object_id AS article_obj_id,
	af.article_stage,
	t.task_name,
	t.package_type,
	t.originating_task,
	t.dept_received_date,
	aso.object_name,
	t.performer,
	t.group_name,
	COALESCE(stg.revision_counter, 0) AS revision_counter,
	stg.r_creation_date AS stage_received_date,
	t.task_progress,
	t.task_submit_action,
	t.zst_completed_on,
	t.origin
FROM (
	SELECT r_object_id AS aud_id, zss_obj_id, zss_task_name AS task_name, '' AS package_type, '' AS originating_task,
		zst_started_on AS dept_received_date, zss_acquired_by AS performer, zss_assigned_to AS group_name,
		zss_task_progress AS task_progress, zss_submit_action AS task_submit_action, zst_completed_on, 'USER' AS origin
	FROM ajwf_user_action_audit_s
	WHERE COALESCE(TRIM(zss_submit_action), '') = ''
	UNION ALL
	SELECT r_object_id, zss_obj_id, zss_system_name, zss_package_type, zss_task_name,
		zst_started_on, 'NA', '',
		CASE WHEN zst_completed_on IS NULL THEN 'In Progress' ELSE 'Completed' END, zss_completion_type, zst_completed_on, 'SYSTEM'
	FROM ajwf_int_system_audit_s
	WHERE zsb_is_current = TRUE
) t
	JOIN ajwf_article_folder_s af ON af.r_object_id = t.zss_obj_id
	JOIN dm_sysobject_s aso ON aso.r_object_id = af.r_object_id
	LEFT JOIN (
		SELECT sr.i_folder_id AS parent_folder_id, sf.stage_name, sf.revision_counter, sso.r_creation_date
		FROM ajwf_stage_folder_s sf
			JOIN dm_sysobject_s sso ON sso.r_object_id = sf.r_object_id
			JOIN dm_sysobject_r sr ON sr.r_object_id = sf.r_object_id
	) stg ON stg.parent_folder_id = af.r_object_id AND stg.stage_name = af.article_stage;
