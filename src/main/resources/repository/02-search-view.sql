-- Registered table dm_dbo.vw_rt_article_search: one row per task of an article folder.
-- origin USER   = open user task (ajwf_user_action_audit whose zss_submit_action is blank)
-- origin SYSTEM = current integration-system package (ajwf_int_system_audit), In Progress until completed
-- Stage values come from the article's current stage folder (ajwf_stage_folder directly in the
-- article folder whose stage_name is the article's article_stage).
CREATE SCHEMA IF NOT EXISTS dm_dbo;

CREATE OR REPLACE VIEW dm_dbo.vw_rt_article_search AS
SELECT
	ua.r_object_id AS aud_id,
	aso.r_creation_date AS article_creation_date,
	af.r_object_id AS article_obj_id,
	af.article_stage AS article_stage,
	ua.zss_task_name AS task_name,
	'' AS package_type,
	'' AS originating_task,
	ua.zst_started_on AS dept_received_date,
	aso.object_name AS object_name,
	ua.zss_acquired_by AS performer,
	ua.zss_assigned_to AS group_name,
	COALESCE(stg.revision_counter, 0) AS revision_counter,
	stg.r_creation_date AS stage_received_date,
	ua.zss_task_progress AS task_progress,
	ua.zss_submit_action AS task_submit_action,
	ua.zst_completed_on AS zst_completed_on,
	'USER' AS origin
FROM ajwf_user_action_audit_s ua
	JOIN ajwf_article_folder_s af ON af.r_object_id = ua.zss_obj_id
	JOIN dm_sysobject_s aso ON aso.r_object_id = af.r_object_id
	LEFT JOIN (
		SELECT sr.i_folder_id AS parent_folder_id, sf.stage_name, sf.revision_counter, sso.r_creation_date
		FROM ajwf_stage_folder_s sf
			JOIN dm_sysobject_s sso ON sso.r_object_id = sf.r_object_id
			JOIN dm_sysobject_r sr ON sr.r_object_id = sf.r_object_id
	) stg ON stg.parent_folder_id = af.r_object_id AND stg.stage_name = af.article_stage
WHERE COALESCE(TRIM(ua.zss_submit_action), '') = ''
UNION ALL
SELECT
	ia.r_object_id AS aud_id,
	aso.r_creation_date AS article_creation_date,
	af.r_object_id AS article_obj_id,
	af.article_stage AS article_stage,
	ia.zss_system_name AS task_name,
	ia.zss_package_type AS package_type,
	ia.zss_task_name AS originating_task,
	ia.zst_started_on AS dept_received_date,
	aso.object_name AS object_name,
	'NA' AS performer,
	'' AS group_name,
	COALESCE(stg.revision_counter, 0) AS revision_counter,
	stg.r_creation_date AS stage_received_date,
	CASE WHEN ia.zst_completed_on IS NULL THEN 'In Progress' ELSE 'Completed' END AS task_progress,
	ia.zss_completion_type AS task_submit_action,
	ia.zst_completed_on AS zst_completed_on,
	'SYSTEM' AS origin
FROM ajwf_int_system_audit_s ia
	JOIN ajwf_article_folder_s af ON af.r_object_id = ia.zss_obj_id
	JOIN dm_sysobject_s aso ON aso.r_object_id = af.r_object_id
	LEFT JOIN (
		SELECT sr.i_folder_id AS parent_folder_id, sf.stage_name, sf.revision_counter, sso.r_creation_date
		FROM ajwf_stage_folder_s sf
			JOIN dm_sysobject_s sso ON sso.r_object_id = sf.r_object_id
			JOIN dm_sysobject_r sr ON sr.r_object_id = sf.r_object_id
	) stg ON stg.parent_folder_id = af.r_object_id AND stg.stage_name = af.article_stage
WHERE ia.zsb_is_current = TRUE;
