-- Stand-in for the back-office Microsoft SQL Server (not the product's server): the stored procedures
-- the app calls (helpers/SqlSeverMobileDBHelper), written against the tables of schema.sql.
-- One CREATE PROCEDURE per batch (GO lines). Names match case-insensitively, but a procedure whose name
-- matches exactly wins (the app calls sp_pda_get_item_promotions and SP_PDA_Get_Item_Promotions and reads
-- different columns from them). Parameters with a default may be left out. The bodies run through the stand-in's T-SQL layer (IF/ELSE, BEGIN...END)
-- on H2, with the arguments converted to the declared types and written in as literals.

-- Login of a salesman: one row when user name and password (case-sensitive) match, else none.
CREATE PROCEDURE [dbo].[sp_pda_authinticate] @user_name NVARCHAR(100), @password NVARCHAR(100)
AS
SELECT u.fld_user_id AS user_id, u.fld_fullname AS user_fullname, u.fld_account_id, u.fld_account_phone,
       u.fld_price_group, u.fld_route_id_ref, r.fld_route_name, r.fld_zone_id_ref, z.fld_zone_name
FROM tbl_users u
LEFT JOIN tbl_routes r ON r.fld_route_id = u.fld_route_id_ref
LEFT JOIN tbl_zones z ON z.fld_zone_id = r.fld_zone_id_ref
WHERE u.fld_user_name = @user_name
  AND CAST(u.fld_password AS VARBINARY(400)) = CAST(@password AS VARBINARY(400))
GO

-- The customers on the routes of the salesman's zone; fld_is_current = 1 on his own route.
CREATE PROCEDURE [dbo].[SP_PDA_GET_CUSTOMERS] @user_id UNIQUEIDENTIFIER
AS
SELECT c.fld_customer_id, c.fld_name, c.fld_client_group_id_ref, c.fld_code, c.fld_price_group,
       c.fld_address, c.fld_phone, c.fld_location, c.fld_lat, c.fld_long, c.fld_balance, c.fld_discount,
       c.fld_route_id_ref, r.fld_zone_id_ref, r.fld_route_name, z.fld_zone_name,
       CAST(CASE WHEN c.fld_route_id_ref = u.fld_route_id_ref THEN 1 ELSE 0 END AS BIT) AS fld_is_current,
       (SELECT TOP 1 t.fld_total FROM tbl_pda_store_title t
        WHERE t.fld_customer_id = c.fld_customer_id AND t.fld_is_canceled = 0
        ORDER BY t.fld_date DESC) AS LastVisitAmount,
       (SELECT MAX(v.fld_end_date) FROM tbl_pda_visits v
        WHERE v.fld_customer_id_ref = c.fld_customer_id) AS LastVisitDate,
       c.fld_date_created, c.fld_owner, c.fld_account_max_credit, c.fld_default_is_deffered,
       (SELECT LISTAGG(DISTINCT CAST(a.fld_questionnaire_id_ref AS NVARCHAR(36)), ',')
        FROM tbl_pda_questionnaires_answers a
        WHERE a.fld_client_id_ref = c.fld_customer_id) AS fld_filled_questionnaires
FROM tbl_users u
JOIN tbl_routes ur ON ur.fld_route_id = u.fld_route_id_ref
JOIN tbl_routes r ON r.fld_zone_id_ref = ur.fld_zone_id_ref
JOIN tbl_customers c ON c.fld_route_id_ref = r.fld_route_id
LEFT JOIN tbl_zones z ON z.fld_zone_id = r.fld_zone_id_ref
WHERE u.fld_user_id = @user_id
ORDER BY c.fld_name
GO

-- Items with the balance of the salesman's store and of the main store(s); the image only when
-- @with_image = 1.
CREATE PROCEDURE [dbo].[sp_pda_get_items] @user_id UNIQUEIDENTIFIER, @with_image BIT = 0
AS
SELECT i.fld_item_id, i.fld_name, i.fld_code, un.fld_unit_name AS fld_unite,
       i.fld_p1, i.fld_p2, i.fld_p3, i.fld_p4, i.fld_p5,
       CASE WHEN @with_image = 1 THEN i.fld_item_image END AS fld_item_image,
       i.fld_weight, g.fld_item_group_name, i.fld_item_group_id_ref, i.fld_custom_group_id_ref,
       i.fld_wholesale_price, i.fld_wholesale_quantity,
       COALESCE((SELECT SUM(b.fld_qty) FROM tbl_item_balances b
                 WHERE b.fld_item_id_ref = i.fld_item_id AND b.fld_store_id_ref = u.fld_store_id_ref), 0)
           AS fld_current_balance,
       COALESCE((SELECT SUM(b.fld_qty) FROM tbl_item_balances b
                 JOIN tbl_stores s ON s.fld_store_id = b.fld_store_id_ref
                 WHERE b.fld_item_id_ref = i.fld_item_id AND s.fld_is_main = 1), 0) AS fld_available_in_mainstore,
       i.fld_color, i.fld_extra_color, i.fld_size, i.fld_extra_size, i.fld_classification,
       i.fld_manufacturer, i.fld_generic_name, i.fld_description
FROM tbl_users u
CROSS JOIN tbl_items i
LEFT JOIN tbl_units un ON un.fld_unit_id = i.fld_unit_id_ref
LEFT JOIN tbl_item_groups g ON g.fld_item_group_id = i.fld_item_group_id_ref
WHERE u.fld_user_id = @user_id
ORDER BY i.fld_name
GO

CREATE PROCEDURE [dbo].[SP_Pda_get_custom_groups]
AS
SELECT fld_custom_group_id AS fld_item_group_id, fld_custom_group_name AS fld_item_group_name
FROM tbl_custom_groups
ORDER BY fld_custom_group_name
GO

CREATE PROCEDURE [dbo].[SP_Pda_get_item_units]
AS
SELECT fld_unit_id, fld_unit_name, fld_sort FROM tbl_units ORDER BY fld_sort, fld_unit_name
GO

CREATE PROCEDURE [dbo].[sp_pda_get_item_all_units] @user_id UNIQUEIDENTIFIER
AS
SELECT iu.fld_item_store_unit_id, iu.fld_item_id_ref, iu.fld_unit_id_ref, iu.fld_sale_discount,
       i.fld_name, i.fld_code, un.fld_unit_name AS fld_unite, iu.fld_unit_scale,
       iu.fld_p1, iu.fld_p2, iu.fld_p3, iu.fld_p4, iu.fld_p5, iu.fld_wholesale_price
FROM tbl_users u
CROSS JOIN tbl_item_units iu
JOIN tbl_items i ON i.fld_item_id = iu.fld_item_id_ref
JOIN tbl_units un ON un.fld_unit_id = iu.fld_unit_id_ref
WHERE u.fld_user_id = @user_id
ORDER BY i.fld_name, iu.fld_unit_scale
GO

-- Batches in the salesman's store with their balance.
CREATE PROCEDURE [dbo].[SP_PDA_GET_ItemExpiration] @user_id UNIQUEIDENTIFIER
AS
SELECT b.fld_item_id_ref, b.fld_batch_number, b.fld_expiration_date, SUM(b.fld_qty) AS Balance
FROM tbl_users u
JOIN tbl_item_balances b ON b.fld_store_id_ref = u.fld_store_id_ref
WHERE u.fld_user_id = @user_id
  AND (b.fld_batch_number IS NOT NULL OR b.fld_expiration_date IS NOT NULL)
GROUP BY b.fld_item_id_ref, b.fld_batch_number, b.fld_expiration_date
ORDER BY b.fld_item_id_ref, b.fld_expiration_date
GO

CREATE PROCEDURE [dbo].[sp_pda_get_item_promotions] @user_id UNIQUEIDENTIFIER
AS
SELECT p.fld_item_id_ref, p.fld_batch_number, p.fld_expiration_date_from, p.fld_expiration_date_to,
       p.fld_date_from, p.fld_date_to, p.fld_qty AS PromotionQty, p.fld_operand AS PromotionOperand,
       p.fld_free_qty AS PromotionFreeQty, p.fld_discount AS PromotionDiscount,
       p.fld_price_group_1, p.fld_price_group_2, p.fld_price_group_3, p.fld_price_group_4, p.fld_price_group_5,
       p.fld_is_same_item AS PromotionIsSameItem, p.fld_different_item_id_ref AS PromotionDifferentItem
FROM tbl_users u
CROSS JOIN tbl_item_promotions p
WHERE u.fld_user_id = @user_id
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_Promotions] @user_id UNIQUEIDENTIFIER
AS
SELECT p.fld_promotion_id, p.fld_price_group_1, p.fld_price_group_2, p.fld_price_group_3,
       p.fld_price_group_4, p.fld_price_group_5, p.fld_date_from, p.fld_date_to,
       p.fld_qty AS PromotionQty, p.fld_free_qty AS PromotionFreeQty, p.fld_discount AS PromotionDiscount,
       p.fld_expiration_date_from, p.fld_expiration_date_to,
       p.fld_client_group_list, p.fld_item_group_list, p.fld_client_list, p.fld_manufacturer_list,
       (SELECT COUNT(*) FROM tbl_promotion_items x WHERE x.fld_promotion_id_ref = p.fld_promotion_id) AS items_count,
       (SELECT COUNT(*) FROM tbl_promotion_allowed_items x
        WHERE x.fld_promotion_id_ref = p.fld_promotion_id) AS allowed_items_count,
       (SELECT COUNT(*) FROM tbl_promotion_allowed_quantities x
        WHERE x.fld_promotion_id_ref = p.fld_promotion_id) AS allowed_quantities_count,
       p.fld_msl_is_must, p.fld_is_isolated, p.fld_type_id_ref AS fld_type_id, ty.fld_type_name,
       p.fld_item_package_id_ref, p.fld_inverse_client_group_list, p.fld_inverse_item_group_list,
       p.fld_inverse_manufacturer_list, p.fld_inverse_client_list, p.fld_inverse_item_list
FROM tbl_users u
CROSS JOIN tbl_promotions p
LEFT JOIN tbl_promotion_types ty ON ty.fld_type_id = p.fld_type_id_ref
WHERE u.fld_user_id = @user_id
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_Promotions_items] @user_id UNIQUEIDENTIFIER
AS
SELECT x.fld_id, x.fld_promotion_id_ref, iu.fld_item_id_ref, x.fld_item_store_unit_id_ref AS fld_item_store_unit_id,
       iu.fld_unit_id_ref, iu.fld_unit_scale
FROM tbl_users u
CROSS JOIN tbl_promotion_items x
JOIN tbl_item_units iu ON iu.fld_item_store_unit_id = x.fld_item_store_unit_id_ref
WHERE u.fld_user_id = @user_id
GO

-- fld_no_exp_date goes out as 'true'/'false': the app reads it with Boolean.parseBoolean(getString).
CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_Promotions_allowed_items] @user_id UNIQUEIDENTIFIER
AS
SELECT x.fld_id, x.fld_item_id_ref, x.fld_exp_date_from, x.fld_exp_date_to,
       CASE WHEN x.fld_no_exp_date = 1 THEN 'true' ELSE 'false' END AS fld_no_exp_date,
       x.fld_promotion_id_ref, x.fld_item_all_unit_id_ref, x.fld_sort
FROM tbl_users u
CROSS JOIN tbl_promotion_allowed_items x
WHERE u.fld_user_id = @user_id
ORDER BY x.fld_promotion_id_ref, x.fld_sort
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_Promotions_allowed_quantities] @user_id UNIQUEIDENTIFIER
AS
SELECT x.fld_id, x.fld_promotion_id_ref, x.fld_qty, x.fld_foc_qty
FROM tbl_users u
CROSS JOIN tbl_promotion_allowed_quantities x
WHERE u.fld_user_id = @user_id
ORDER BY x.fld_promotion_id_ref, x.fld_qty
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_clients_msl] @user_id UNIQUEIDENTIFIER
AS
SELECT m.fld_id, m.fld_name, m.fld_date_from, m.fld_date_to,
       m.fld_client_group_list, m.fld_item_list, m.fld_client_list,
       CASE WHEN COALESCE(m.fld_item_list, '') = '' THEN 0
            ELSE LEN(m.fld_item_list) - LEN(REPLACE(m.fld_item_list, ',', '')) + 1 END AS item_count,
       CASE WHEN COALESCE(m.fld_client_list, '') = '' THEN 0
            ELSE LEN(m.fld_client_list) - LEN(REPLACE(m.fld_client_list, ',', '')) + 1 END AS client_count,
       CASE WHEN COALESCE(m.fld_client_group_list, '') = '' THEN 0
            ELSE LEN(m.fld_client_group_list) - LEN(REPLACE(m.fld_client_group_list, ',', '')) + 1 END
           AS client_group_count,
       m.fld_msl_is_must, m.fld_inverse_client_group_list, m.fld_inverse_client_list,
       m.fld_price_group_1, m.fld_price_group_2, m.fld_price_group_3, m.fld_price_group_4, m.fld_price_group_5
FROM tbl_users u
CROSS JOIN tbl_msl m
WHERE u.fld_user_id = @user_id
GO

-- One row per item of each package.
CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_Packages]
AS
SELECT p.fld_id, p.fld_name, p.fld_date_from, p.fld_date_to, iu.fld_item_id_ref, x.fld_item_all_unit_id_ref,
       iu.fld_unit_id_ref, iu.fld_unit_scale, x.fld_qty, x.fld_exp_date_from, x.fld_exp_date_to, x.fld_sort
FROM tbl_item_packages p
JOIN tbl_item_package_items x ON x.fld_package_id_ref = p.fld_id
JOIN tbl_item_units iu ON iu.fld_item_store_unit_id = x.fld_item_all_unit_id_ref
ORDER BY p.fld_name, x.fld_sort
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_Salesman_No_Invoice_Visit_Reasons]
AS
SELECT fld_reason_id, fld_reason_name, fld_reason_name_ar, fld_reason_name_ku, fld_sort
FROM tbl_no_visit_reasons
ORDER BY fld_sort
GO

-- This month's goal against the sales (type S, not cancelled) exported this month.
CREATE PROCEDURE [dbo].[SP_PDA_GetGoalAchievment] @user_id UNIQUEIDENTIFIER
AS
SELECT x.Goal, x.Achieved, x.DaysInMonth, x.Goal - x.Achieved AS Difference,
       CASE WHEN x.Goal > 0 THEN x.Achieved * 100 / x.Goal ELSE 0 END AS Percentage,
       x.Goal / x.DaysInMonth AS ShouldAchievedDaily,
       x.Goal * x.DayOfMonth / x.DaysInMonth AS ShouldAchieveToDay,
       CASE WHEN x.Goal > 0 THEN x.Achieved * 100 * x.DaysInMonth / (x.Goal * x.DayOfMonth) ELSE 0 END
           AS AchievmentPrsnt
FROM (SELECT g.fld_goal AS Goal,
             COALESCE((SELECT SUM(t.fld_total) FROM tbl_pda_store_title t
                       WHERE t.fld_user_id = g.fld_user_id_ref AND t.fld_voucher_Type = 'S'
                         AND t.fld_is_canceled = 0
                         AND YEAR(t.fld_date) = g.fld_year AND MONTH(t.fld_date) = g.fld_month), 0) AS Achieved,
             DATEDIFF(day, m.first_day, DATEADD(month, 1, m.first_day)) AS DaysInMonth,
             DAY(GETDATE()) AS DayOfMonth
      FROM (SELECT DATEADD(day, 1 - DAY(GETDATE()), CAST(GETDATE() AS DATE)) AS first_day) m
      JOIN tbl_salesman_goals g ON g.fld_year = YEAR(m.first_day) AND g.fld_month = MONTH(m.first_day)
      WHERE g.fld_user_id_ref = @user_id) x
GO

-- The widget attributes with the user's own enabled/visibility where he has them.
CREATE PROCEDURE [dbo].[SP_PDA_GET_USER_INFO_AND_WIDGET_ATTR_NoGroup] @user_id UNIQUEIDENTIFIER
AS
SELECT w.fld_widget_attr_id, w.fld_widget_attr_text, w.fld_widget_attr_caption, w.fld_widget_activity_title,
       w.fld_widget_attr_type, COALESCE(uw.fld_enabled, w.fld_widget_attr_enabled) AS fld_widget_attr_enabled,
       COALESCE(uw.fld_visibility, w.fld_widget_attr_visibility) AS fld_widget_attr_visibility
FROM tbl_users u
CROSS JOIN tbl_pda_widget_attr w
LEFT JOIN tbl_user_widget_attr uw ON uw.fld_user_id_ref = u.fld_user_id AND uw.fld_widget_attr_id_ref = w.fld_widget_attr_id
WHERE u.fld_user_id = @user_id
ORDER BY w.fld_widget_attr_id
GO

CREATE PROCEDURE [dbo].[SP_PDA_Get_Company_Info] @user_id UNIQUEIDENTIFIER
AS
SELECT c.fld_company_name AS CompanyName, c.fld_company_address AS CompanyAddress, c.fld_company_phone AS CompanyPhone
FROM tbl_users u
CROSS JOIN tbl_company_info c
WHERE u.fld_user_id = @user_id
GO

-- The highest voucher number the salesman exported, per voucher type (S, SO, SR, P).
CREATE PROCEDURE [dbo].[SP_PDA_get_last_no] @user_id UNIQUEIDENTIFIER
AS
SELECT t.fld_voucher_Type AS fld_voucher_type, MAX(t.fld_no) AS fld_last_no
FROM tbl_pda_store_title t
WHERE t.fld_user_id = @user_id
GROUP BY t.fld_voucher_Type
GO

CREATE PROCEDURE [dbo].[SP_PDA_get_questionnaires] @user_id UNIQUEIDENTIFIER
AS
SELECT q.fld_id, q.fld_is_mandatory, q.fld_title, q.fld_title_ar, q.fld_title_ku, q.fld_date_from, q.fld_date_to,
       q.fld_is_disabled, q.fld_inverse_client_group_list, q.fld_client_group_list
FROM tbl_users u
CROSS JOIN tbl_questionnaires q
WHERE u.fld_user_id = @user_id
ORDER BY q.fld_title
GO

CREATE PROCEDURE [dbo].[SP_PDA_get_questionnaires_questions] @user_id UNIQUEIDENTIFIER
AS
SELECT x.fld_sub_id, x.fld_main_id_ref, x.fld_field_type, x.fld_title, x.fld_title_ar, x.fld_title_ku,
       x.fld_data_source_id_ref, x.fld_sort, x.fld_is_required
FROM tbl_users u
CROSS JOIN tbl_questionnaire_questions x
WHERE u.fld_user_id = @user_id
ORDER BY x.fld_main_id_ref, x.fld_sort
GO

CREATE PROCEDURE [dbo].[SP_PDA_get_questionnaires_data_sources] @user_id UNIQUEIDENTIFIER
AS
SELECT x.fld_main_id_ref, x.fld_sub_id, x.fld_title, x.fld_title_ar, x.fld_title_ku, x.fld_sort
FROM tbl_users u
CROSS JOIN tbl_questionnaire_data_sources x
WHERE u.fld_user_id = @user_id
ORDER BY x.fld_main_id_ref, x.fld_sort
GO

-- The item's balance in every store that holds it.
CREATE PROCEDURE [dbo].[SP_PDA_Get_Item_BalanceAllStores] @item_id UNIQUEIDENTIFIER
AS
SELECT s.fld_store_name, s.fld_store_id, SUM(b.fld_qty) AS Balance, un.fld_unit_name AS Unit
FROM tbl_item_balances b
JOIN tbl_stores s ON s.fld_store_id = b.fld_store_id_ref
JOIN tbl_items i ON i.fld_item_id = b.fld_item_id_ref
LEFT JOIN tbl_units un ON un.fld_unit_id = i.fld_unit_id_ref
WHERE b.fld_item_id_ref = @item_id
GROUP BY s.fld_store_name, s.fld_store_id, un.fld_unit_name
ORDER BY s.fld_store_name
GO

-- The customer's documents up to @till_date; with @show_paid = 0 only those with something left to pay.
CREATE PROCEDURE [dbo].[SP_Pda_get_client_invoices] @customer_id UNIQUEIDENTIFIER, @till_date DATETIME,
    @show_paid BIT = 1
AS
SELECT d.fld_view_name, d.fld_no AS fld_store_document_title_no, d.fld_payback_period, d.fld_currency_symbol,
       d.fld_currency_rate, d.fld_date AS fld_store_document_title_date,
       d.fld_total_amount AS fld_store_document_title_total_amount, d.fld_received, d.fld_discount,
       d.fld_total_amount - d.fld_received - d.fld_discount AS Remain, d.fld_desc AS fld_store_document_title_desc
FROM tbl_store_document_titles d
WHERE d.fld_customer_id_ref = @customer_id
  AND d.fld_date < DATEADD(day, 1, @till_date)
  AND (@show_paid = 1 OR d.fld_total_amount - d.fld_received - d.fld_discount > 0)
ORDER BY d.fld_date
GO

-- With one argument: the salesman's targets. With a target id: its lines per item (@is_group_item = 0)
-- or per item group (1). Quantities in base units.
CREATE PROCEDURE [dbo].[SP_PDA_Get_Targets] @user_id UNIQUEIDENTIFIER, @target_id UNIQUEIDENTIFIER = NULL,
    @is_group_item INT = 0
AS
IF @target_id IS NULL
    SELECT x.*, CASE WHEN x.Target_Qty > x.Achived_Qty THEN x.Target_Qty - x.Achived_Qty ELSE 0 END AS Remaining_Qty,
           CASE WHEN x.Target_Qty > 0 THEN x.Achived_Qty * 100 / x.Target_Qty ELSE 0 END AS Achived_Perc,
           CASE WHEN x.fld_end_date > GETDATE() THEN DATEDIFF(day, CAST(GETDATE() AS DATE), x.fld_end_date) ELSE 0 END
               AS remaining_days
    FROM (SELECT t.fld_salesman_target_id, t.fld_name, t.fld_new_clients_target,
                 (SELECT COUNT(*) FROM tbl_pda_customers c
                  WHERE c.fld_sales_man_user_id_ref = t.fld_user_id_ref AND c.fld_date >= t.fld_start_date
                    AND c.fld_date < DATEADD(day, 1, t.fld_end_date)) AS fld_new_clients_achieved,
                 CASE WHEN t.fld_new_clients_target > 0
                      THEN (SELECT COUNT(*) FROM tbl_pda_customers c
                            WHERE c.fld_sales_man_user_id_ref = t.fld_user_id_ref AND c.fld_date >= t.fld_start_date
                              AND c.fld_date < DATEADD(day, 1, t.fld_end_date)) * 100.0 / t.fld_new_clients_target
                      ELSE 0 END AS fld_new_clients_achieved_perc,
                 t.fld_start_date, t.fld_end_date,
                 COALESCE((SELECT SUM(a.fld_target_qty) FROM vw_target_item_achievement a
                           WHERE a.fld_target_id_ref = t.fld_salesman_target_id), 0) AS Target_Qty,
                 COALESCE((SELECT SUM(a.fld_achieved_qty) FROM vw_target_item_achievement a
                           WHERE a.fld_target_id_ref = t.fld_salesman_target_id), 0) AS Achived_Qty
          FROM tbl_salesman_targets t
          WHERE t.fld_user_id_ref = @user_id) x
    ORDER BY x.fld_start_date
ELSE IF @is_group_item = 1
    SELECT x.*, CASE WHEN x.Target_Qty > x.Achived_Qty THEN x.Target_Qty - x.Achived_Qty ELSE 0 END AS Remaining_Qty,
           CASE WHEN x.Target_Qty > 0 THEN x.Achived_Qty * 100 / x.Target_Qty ELSE 0 END AS Achived_Perc,
           CASE WHEN x.fld_end_date > GETDATE() THEN DATEDIFF(day, CAST(GETDATE() AS DATE), x.fld_end_date) ELSE 0 END
               AS remaining_days
    FROM (SELECT t.fld_salesman_target_id, t.fld_name, t.fld_start_date, t.fld_end_date,
                 CAST(NULL AS NVARCHAR(50)) AS fld_item_code, CAST(NULL AS NVARCHAR(250)) AS fld_item_name,
                 CAST(NULL AS NVARCHAR(100)) AS fld_unit_name, g.fld_item_group_name,
                 SUM(a.fld_target_qty) AS Target_Qty, SUM(a.fld_achieved_qty) AS Achived_Qty
          FROM vw_target_item_achievement a
          JOIN tbl_salesman_targets t ON t.fld_salesman_target_id = a.fld_target_id_ref
          JOIN tbl_items i ON i.fld_item_id = a.fld_item_id_ref
          LEFT JOIN tbl_item_groups g ON g.fld_item_group_id = i.fld_item_group_id_ref
          WHERE t.fld_salesman_target_id = @target_id AND t.fld_user_id_ref = @user_id
          GROUP BY t.fld_salesman_target_id, t.fld_name, t.fld_start_date, t.fld_end_date, g.fld_item_group_name) x
    ORDER BY x.fld_item_group_name
ELSE
    SELECT x.*, CASE WHEN x.Target_Qty > x.Achived_Qty THEN x.Target_Qty - x.Achived_Qty ELSE 0 END AS Remaining_Qty,
           CASE WHEN x.Target_Qty > 0 THEN x.Achived_Qty * 100 / x.Target_Qty ELSE 0 END AS Achived_Perc,
           CASE WHEN x.fld_end_date > GETDATE() THEN DATEDIFF(day, CAST(GETDATE() AS DATE), x.fld_end_date) ELSE 0 END
               AS remaining_days
    FROM (SELECT t.fld_salesman_target_id, t.fld_name, t.fld_start_date, t.fld_end_date,
                 i.fld_code AS fld_item_code, i.fld_name AS fld_item_name, un.fld_unit_name, g.fld_item_group_name,
                 a.fld_target_qty AS Target_Qty, a.fld_achieved_qty AS Achived_Qty
          FROM vw_target_item_achievement a
          JOIN tbl_salesman_targets t ON t.fld_salesman_target_id = a.fld_target_id_ref
          JOIN tbl_items i ON i.fld_item_id = a.fld_item_id_ref
          LEFT JOIN tbl_units un ON un.fld_unit_id = i.fld_unit_id_ref
          LEFT JOIN tbl_item_groups g ON g.fld_item_group_id = i.fld_item_group_id_ref
          WHERE t.fld_salesman_target_id = @target_id AND t.fld_user_id_ref = @user_id) x
    ORDER BY x.fld_item_name
GO

-- Writes one row of tbl_pda_logs and returns its id (the app runs it through both executeUpdate and
-- executeQuery: an update count first, then a row).
CREATE PROCEDURE [dbo].[Sp_PDA_Log] @log_type NVARCHAR(50), @user_id UNIQUEIDENTIFIER, @ref_id UNIQUEIDENTIFIER,
    @description NVARCHAR(MAX), @title NVARCHAR(500), @device_manufacturer NVARCHAR(100),
    @device_model NVARCHAR(100), @device_name NVARCHAR(100), @os_version NVARCHAR(50), @imei NVARCHAR(50),
    @app_version NVARCHAR(50)
AS
INSERT INTO tbl_pda_logs (fld_log_type, fld_user_id_ref, fld_ref_id, fld_description, fld_title,
                          fld_device_manufacturer, fld_device_model, fld_device_name, fld_os_version, fld_imei,
                          fld_app_version)
VALUES (@log_type, @user_id, @ref_id, @description, @title, @device_manufacturer, @device_model, @device_name,
        @os_version, @imei, @app_version)
SELECT CAST(SCOPE_IDENTITY() AS INT) AS fld_log_id
GO
