-- Stand-in for the back-office Microsoft SQL Server (not the product's server): the tables of its
-- store (H2 in MSSQLServer mode, schema dbo). No rows here: a tester's data file fills them.
-- Statements end at ';'.

-- ---------------------------------------------------------------- logins of the server itself
-- The SQL login the app sends (settings sqlusername / sqlpassword), checked at LOGIN7.
CREATE TABLE tbl_sql_logins (
    fld_login_name NVARCHAR(128) NOT NULL PRIMARY KEY,
    fld_password   NVARCHAR(128) NOT NULL
);

-- ---------------------------------------------------------------- master data read by the procedures
CREATE TABLE tbl_zones (
    fld_zone_id   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_zone_name NVARCHAR(250) NOT NULL
);

CREATE TABLE tbl_routes (
    fld_route_id    UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_route_name  NVARCHAR(250) NOT NULL,
    fld_zone_id_ref UNIQUEIDENTIFIER
);

CREATE TABLE tbl_stores (
    fld_store_id   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_store_name NVARCHAR(250) NOT NULL,
    fld_is_main    BIT NOT NULL DEFAULT 0
);

-- Salesmen: sp_pda_authinticate checks fld_user_name / fld_password (case-sensitive).
CREATE TABLE tbl_users (
    fld_user_id       UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_user_name     NVARCHAR(100) NOT NULL UNIQUE,
    fld_password      NVARCHAR(100) NOT NULL,
    fld_fullname      NVARCHAR(250),
    fld_account_id    UNIQUEIDENTIFIER,
    fld_account_phone NVARCHAR(100),
    fld_price_group   INT NOT NULL DEFAULT 1,
    fld_route_id_ref  UNIQUEIDENTIFIER,
    fld_store_id_ref  UNIQUEIDENTIFIER
);

CREATE TABLE tbl_customers (
    fld_customer_id         UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_code                NVARCHAR(50),
    fld_name                NVARCHAR(250) NOT NULL,
    fld_client_group_id_ref UNIQUEIDENTIFIER,
    fld_price_group         INT NOT NULL DEFAULT 1,
    fld_address             NVARCHAR(500),
    fld_phone               NVARCHAR(100),
    fld_location            NVARCHAR(250),
    fld_lat                 FLOAT,
    fld_long                FLOAT,
    fld_balance             DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_discount            DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_route_id_ref        UNIQUEIDENTIFIER,
    fld_owner               NVARCHAR(250),
    fld_account_max_credit  DECIMAL(18, 3),
    fld_default_is_deffered BIT,
    fld_date_created        DATETIME
);

CREATE TABLE tbl_item_groups (
    fld_item_group_id   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_item_group_name NVARCHAR(250) NOT NULL
);

CREATE TABLE tbl_custom_groups (
    fld_custom_group_id   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_custom_group_name NVARCHAR(250) NOT NULL
);

CREATE TABLE tbl_units (
    fld_unit_id   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_unit_name NVARCHAR(100) NOT NULL,
    fld_sort      INT NOT NULL DEFAULT 0
);

-- fld_unit_id_ref is the item's base unit (its name is the procedures' fld_unite).
CREATE TABLE tbl_items (
    fld_item_id             UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_code                NVARCHAR(50),
    fld_name                NVARCHAR(250) NOT NULL,
    fld_unit_id_ref         UNIQUEIDENTIFIER,
    fld_p1                  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p2                  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p3                  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p4                  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p5                  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_wholesale_price     DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_wholesale_quantity  DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_weight              FLOAT NOT NULL DEFAULT 0,
    fld_item_group_id_ref   UNIQUEIDENTIFIER,
    fld_custom_group_id_ref UNIQUEIDENTIFIER,
    fld_item_image          IMAGE,
    fld_color               NVARCHAR(100),
    fld_extra_color         NVARCHAR(100),
    fld_size                NVARCHAR(100),
    fld_extra_size          NVARCHAR(100),
    fld_classification      NVARCHAR(100),
    fld_manufacturer        NVARCHAR(250),
    fld_generic_name        NVARCHAR(250),
    fld_description         NVARCHAR(1000)
);

-- The units an item is sold in, with their scale to the base unit and their prices.
CREATE TABLE tbl_item_units (
    fld_item_store_unit_id UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_item_id_ref        UNIQUEIDENTIFIER NOT NULL,
    fld_unit_id_ref        UNIQUEIDENTIFIER NOT NULL,
    fld_unit_scale         DECIMAL(18, 3) NOT NULL DEFAULT 1,
    fld_p1                 DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p2                 DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p3                 DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p4                 DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_p5                 DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_wholesale_price    DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_sale_discount      DECIMAL(18, 3) NOT NULL DEFAULT 0
);

-- Stock per store, item and batch (in base units).
CREATE TABLE tbl_item_balances (
    fld_store_id_ref    UNIQUEIDENTIFIER NOT NULL,
    fld_item_id_ref     UNIQUEIDENTIFIER NOT NULL,
    fld_batch_number    NVARCHAR(100),
    fld_expiration_date DATETIME,
    fld_qty             DECIMAL(18, 3) NOT NULL DEFAULT 0
);

-- Item-level promotions (sp_pda_get_item_promotions). fld_operand is '>', '=' or '<'.
CREATE TABLE tbl_item_promotions (
    fld_id                     UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_item_id_ref            UNIQUEIDENTIFIER NOT NULL,
    fld_batch_number           NVARCHAR(100),
    fld_expiration_date_from   DATETIME,
    fld_expiration_date_to     DATETIME,
    fld_date_from              DATETIME,
    fld_date_to                DATETIME,
    fld_qty                    DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_operand                NVARCHAR(5),
    fld_free_qty               DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_discount               DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_price_group_1          BIT NOT NULL DEFAULT 1,
    fld_price_group_2          BIT NOT NULL DEFAULT 1,
    fld_price_group_3          BIT NOT NULL DEFAULT 1,
    fld_price_group_4          BIT NOT NULL DEFAULT 1,
    fld_price_group_5          BIT NOT NULL DEFAULT 1,
    fld_is_same_item           BIT NOT NULL DEFAULT 1,
    fld_different_item_id_ref  UNIQUEIDENTIFIER
);

CREATE TABLE tbl_promotion_types (
    fld_type_id   INT NOT NULL PRIMARY KEY,
    fld_type_name NVARCHAR(100) NOT NULL
);

-- Promotions (SP_PDA_Get_Item_Promotions and its _items/_allowed_items/_allowed_quantities).
-- The *_list columns are comma-separated ids.
CREATE TABLE tbl_promotions (
    fld_promotion_id               UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_type_id_ref                INT NOT NULL,
    fld_date_from                  DATETIME,
    fld_date_to                    DATETIME,
    fld_qty                        DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_free_qty                   DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_discount                   DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_expiration_date_from       DATETIME,
    fld_expiration_date_to         DATETIME,
    fld_client_group_list          NVARCHAR(MAX),
    fld_item_group_list            NVARCHAR(MAX),
    fld_client_list                NVARCHAR(MAX),
    fld_manufacturer_list          NVARCHAR(MAX),
    fld_inverse_client_group_list  BIT NOT NULL DEFAULT 0,
    fld_inverse_item_group_list    BIT NOT NULL DEFAULT 0,
    fld_inverse_manufacturer_list  BIT NOT NULL DEFAULT 0,
    fld_inverse_client_list        BIT NOT NULL DEFAULT 0,
    fld_inverse_item_list          BIT NOT NULL DEFAULT 0,
    fld_msl_is_must                BIT NOT NULL DEFAULT 0,
    fld_is_isolated                BIT NOT NULL DEFAULT 0,
    fld_item_package_id_ref        UNIQUEIDENTIFIER,
    fld_price_group_1              BIT NOT NULL DEFAULT 1,
    fld_price_group_2              BIT NOT NULL DEFAULT 1,
    fld_price_group_3              BIT NOT NULL DEFAULT 1,
    fld_price_group_4              BIT NOT NULL DEFAULT 1,
    fld_price_group_5              BIT NOT NULL DEFAULT 1
);

CREATE TABLE tbl_promotion_items (
    fld_id                     UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_promotion_id_ref       UNIQUEIDENTIFIER NOT NULL,
    fld_item_store_unit_id_ref UNIQUEIDENTIFIER NOT NULL
);

CREATE TABLE tbl_promotion_allowed_items (
    fld_id                   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_promotion_id_ref     UNIQUEIDENTIFIER NOT NULL,
    fld_item_id_ref          UNIQUEIDENTIFIER NOT NULL,
    fld_item_all_unit_id_ref UNIQUEIDENTIFIER,
    fld_exp_date_from        DATETIME,
    fld_exp_date_to          DATETIME,
    fld_no_exp_date          BIT NOT NULL DEFAULT 0,
    fld_sort                 INT NOT NULL DEFAULT 0
);

CREATE TABLE tbl_promotion_allowed_quantities (
    fld_id               UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_promotion_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_qty              DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_foc_qty          DECIMAL(18, 3) NOT NULL DEFAULT 0
);

-- Must-stock lists (SP_PDA_Get_clients_msl); the *_list columns are comma-separated ids.
CREATE TABLE tbl_msl (
    fld_id                        UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_name                      NVARCHAR(250) NOT NULL,
    fld_date_from                 DATETIME,
    fld_date_to                   DATETIME,
    fld_client_group_list         NVARCHAR(MAX),
    fld_item_list                 NVARCHAR(MAX),
    fld_client_list               NVARCHAR(MAX),
    fld_msl_is_must               BIT NOT NULL DEFAULT 0,
    fld_inverse_client_group_list BIT NOT NULL DEFAULT 0,
    fld_inverse_client_list       BIT NOT NULL DEFAULT 0,
    fld_price_group_1             BIT NOT NULL DEFAULT 1,
    fld_price_group_2             BIT NOT NULL DEFAULT 1,
    fld_price_group_3             BIT NOT NULL DEFAULT 1,
    fld_price_group_4             BIT NOT NULL DEFAULT 1,
    fld_price_group_5             BIT NOT NULL DEFAULT 1
);

CREATE TABLE tbl_item_packages (
    fld_id        UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_name      NVARCHAR(250) NOT NULL,
    fld_date_from DATETIME,
    fld_date_to   DATETIME
);

CREATE TABLE tbl_item_package_items (
    fld_id                   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_package_id_ref       UNIQUEIDENTIFIER NOT NULL,
    fld_item_all_unit_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_qty                  DECIMAL(18, 3) NOT NULL DEFAULT 1,
    fld_exp_date_from        DATETIME,
    fld_exp_date_to          DATETIME,
    fld_sort                 INT NOT NULL DEFAULT 0
);

CREATE TABLE tbl_no_visit_reasons (
    fld_reason_id      INT NOT NULL PRIMARY KEY,
    fld_reason_name    NVARCHAR(250) NOT NULL,
    fld_reason_name_ar NVARCHAR(250),
    fld_reason_name_ku NVARCHAR(250),
    fld_sort           INT NOT NULL DEFAULT 0
);

-- Monthly sales goal of a salesman (SP_PDA_GetGoalAchievment).
CREATE TABLE tbl_salesman_goals (
    fld_user_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_year        INT NOT NULL,
    fld_month       INT NOT NULL,
    fld_goal        DECIMAL(18, 3) NOT NULL,
    PRIMARY KEY (fld_user_id_ref, fld_year, fld_month)
);

-- Sales targets (SP_PDA_Get_Targets): quantities in the item's base unit.
CREATE TABLE tbl_salesman_targets (
    fld_salesman_target_id UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_user_id_ref        UNIQUEIDENTIFIER NOT NULL,
    fld_name               NVARCHAR(250) NOT NULL,
    fld_start_date         DATETIME NOT NULL,
    fld_end_date           DATETIME NOT NULL,
    fld_new_clients_target INT NOT NULL DEFAULT 0
);

CREATE TABLE tbl_salesman_target_items (
    fld_id            UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_target_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_item_id_ref   UNIQUEIDENTIFIER NOT NULL,
    fld_target_qty    DECIMAL(18, 3) NOT NULL
);

-- Per-user overrides of the widget attributes (SP_PDA_GET_USER_INFO_AND_WIDGET_ATTR_NoGroup).
-- Visibility holds the View codes the device applies: 0 visible, 4 invisible, 8 gone.
CREATE TABLE tbl_user_widget_attr (
    fld_user_id_ref        UNIQUEIDENTIFIER NOT NULL,
    fld_widget_attr_id_ref INT NOT NULL,
    fld_enabled            BIT,
    fld_visibility         INT,
    PRIMARY KEY (fld_user_id_ref, fld_widget_attr_id_ref)
);

CREATE TABLE tbl_company_info (
    fld_company_name    NVARCHAR(250),
    fld_company_address NVARCHAR(500),
    fld_company_phone   NVARCHAR(100)
);

CREATE TABLE tbl_settings (
    fld_setting_name NVARCHAR(100) NOT NULL PRIMARY KEY,
    fld_value        NVARCHAR(MAX)
);

CREATE TABLE tbl_questionnaires (
    fld_id                        UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_title                     NVARCHAR(250) NOT NULL,
    fld_title_ar                  NVARCHAR(250),
    fld_title_ku                  NVARCHAR(250),
    fld_date_from                 DATETIME,
    fld_date_to                   DATETIME,
    fld_is_mandatory              BIT NOT NULL DEFAULT 0,
    fld_is_disabled               BIT NOT NULL DEFAULT 0,
    fld_inverse_client_group_list BIT NOT NULL DEFAULT 0,
    fld_client_group_list         NVARCHAR(MAX)
);

CREATE TABLE tbl_questionnaire_questions (
    fld_sub_id             UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_main_id_ref        UNIQUEIDENTIFIER NOT NULL,
    fld_field_type         NVARCHAR(50) NOT NULL,
    fld_title              NVARCHAR(500) NOT NULL,
    fld_title_ar           NVARCHAR(500),
    fld_title_ku           NVARCHAR(500),
    fld_data_source_id_ref UNIQUEIDENTIFIER,
    fld_sort               INT NOT NULL DEFAULT 0,
    fld_is_required        BIT NOT NULL DEFAULT 0
);

-- The choices of a list; fld_main_id_ref is the list's id, which questions name in fld_data_source_id_ref.
CREATE TABLE tbl_questionnaire_data_sources (
    fld_sub_id      UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_main_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_title       NVARCHAR(500) NOT NULL,
    fld_title_ar    NVARCHAR(500),
    fld_title_ku    NVARCHAR(500),
    fld_sort        INT NOT NULL DEFAULT 0
);

-- Documents of the customer accounts, for the statement (SP_Pda_get_client_invoices).
CREATE TABLE tbl_store_document_titles (
    fld_id              UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_customer_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_view_name       NVARCHAR(100) NOT NULL,
    fld_no              NVARCHAR(50),
    fld_date            DATETIME NOT NULL,
    fld_payback_period  INT,
    fld_currency_symbol NVARCHAR(10),
    fld_currency_rate   DECIMAL(18, 3) NOT NULL DEFAULT 1,
    fld_total_amount    DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_received        DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_discount        DECIMAL(18, 3) NOT NULL DEFAULT 0,
    fld_desc            NVARCHAR(500)
);

-- ---------------------------------------------------------------- what the app exports (tbl_pda_*)
CREATE TABLE tbl_pda_customers (
    fld_pda_customer_id       UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_customer_name         NVARCHAR(250),
    fld_phone                 NVARCHAR(100),
    fld_address               NVARCHAR(500),
    fld_price_group           INT,
    fld_lat                   FLOAT,
    fld_long                  FLOAT,
    fld_sales_man_user_id_ref UNIQUEIDENTIFIER,
    fld_date                  DATETIME,
    fld_is_posted             BIT NOT NULL DEFAULT 0,
    fld_is_location_changed   BIT NOT NULL DEFAULT 0,
    fld_is_info_changed       BIT NOT NULL DEFAULT 0
);

CREATE TABLE tbl_pda_store_title (
    fld_voucher_id       UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_customer_id      UNIQUEIDENTIFIER,
    fld_date             DATETIME,
    fld_discount         DECIMAL(18, 3),
    fld_paid             DECIMAL(18, 3),
    fld_total            DECIMAL(18, 3),
    fld_voucher_Type     NVARCHAR(5),
    fld_user_id          UNIQUEIDENTIFIER,
    fld_visit_id         UNIQUEIDENTIFIER,
    fld_is_canceled      BIT NOT NULL DEFAULT 0,
    fld_rout_id          UNIQUEIDENTIFIER,
    fld_customer_name    NVARCHAR(250),
    fld_customer_code    NVARCHAR(50),
    fld_customer_phone   NVARCHAR(100),
    fld_customer_address NVARCHAR(500),
    fld_lat              FLOAT,
    fld_long             FLOAT,
    fld_notes            NVARCHAR(MAX),
    fld_price_group      INT,
    fld_no               INT
);

CREATE TABLE tbl_pda_store_details (
    fld_voucher_detail_id      UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_voucher_id_ref         UNIQUEIDENTIFIER NOT NULL,
    fld_item_id_ref            UNIQUEIDENTIFIER NOT NULL,
    fld_unite_price            DECIMAL(18, 3),
    fld_discount               DECIMAL(18, 3),
    fld_expiration_date        DATETIME,
    fld_batch_number           NVARCHAR(100),
    fld_quantity               DECIMAL(18, 3),
    fld_free_quantity          DECIMAL(18, 3),
    fld_store_id_ref           UNIQUEIDENTIFIER,
    fld_item_store_unit_id_ref UNIQUEIDENTIFIER,
    fld_unit_id_ref            UNIQUEIDENTIFIER,
    fld_row_number             INT,
    fld_is_promotion           BIT NOT NULL DEFAULT 0,
    fld_promotion_discount     DECIMAL(18, 3),
    fld_item_package_id_ref    UNIQUEIDENTIFIER,
    fld_item_package_qty       DECIMAL(18, 3),
    fld_item_package_token     NVARCHAR(100),
    fld_unit_scale             DECIMAL(18, 3)
);

-- InsertCoordination leaves fld_log_id out: it gets a new id.
CREATE TABLE tbl_pda_coordination_logs (
    fld_log_id      UNIQUEIDENTIFIER NOT NULL DEFAULT NEWID() PRIMARY KEY,
    fld_lat         FLOAT,
    fld_long        FLOAT,
    fld_type        INT,
    fld_date        DATETIME,
    fld_speed       FLOAT,
    fld_user_id_ref UNIQUEIDENTIFIER
);

CREATE TABLE tbl_pda_visits (
    fld_visit_id               UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_start_date             DATETIME,
    fld_end_date               DATETIME,
    fld_note                   NVARCHAR(MAX),
    fld_start_pda_log_id_ref   UNIQUEIDENTIFIER,
    fld_user_id_ref            UNIQUEIDENTIFIER,
    fld_end_pda_log_id_ref     UNIQUEIDENTIFIER,
    fld_visit_is_failed        BIT NOT NULL DEFAULT 0,
    fld_no_visit_reason_id_ref INT,
    fld_customer_id_ref        UNIQUEIDENTIFIER
);

CREATE TABLE tbl_pda_stats (
    fld_stat_id         INT IDENTITY(1, 1) PRIMARY KEY,
    fld_salesman_id_ref UNIQUEIDENTIFIER,
    fld_customer_id_ref UNIQUEIDENTIFIER,
    fld_has_visit       INT,
    fld_has_invoice     INT,
    fld_is_current      INT,
    fld_route_id_ref    UNIQUEIDENTIFIER,
    fld_zone_id_ref     UNIQUEIDENTIFIER,
    fld_date            DATETIME
);

CREATE TABLE tbl_pda_questionnaires_answers (
    fld_id                   UNIQUEIDENTIFIER NOT NULL PRIMARY KEY,
    fld_questionnaire_id_ref UNIQUEIDENTIFIER NOT NULL,
    fld_client_id_ref        UNIQUEIDENTIFIER,
    fld_salesman_id_ref      UNIQUEIDENTIFIER,
    fld_date                 DATETIME
);

CREATE TABLE tbl_pda_questionnaires_answers_sub (
    fld_id              UNIQUEIDENTIFIER NOT NULL DEFAULT NEWID() PRIMARY KEY,
    fld_main_id_ref     UNIQUEIDENTIFIER NOT NULL,
    fld_question_id_ref UNIQUEIDENTIFIER,
    fld_value           NVARCHAR(MAX)
);

-- Screen permissions: read by SP_PDA_GET_USER_INFO_AND_WIDGET_ATTR_NoGroup, written by InsertWidget.
-- A widget the device registers is sent with no enabled/visibility (NULL: the device leaves it as it is).
CREATE TABLE tbl_pda_widget_attr (
    fld_widget_attr_id         INT NOT NULL PRIMARY KEY,
    fld_widget_attr_text       NVARCHAR(250),
    fld_widget_attr_caption    NVARCHAR(250),
    fld_widget_attr_enabled    BIT DEFAULT 1,
    fld_widget_attr_visibility INT DEFAULT 1,
    fld_widget_activity_title  NVARCHAR(250),
    fld_widget_attr_type       NVARCHAR(100)
);

-- Written by Sp_PDA_Log.
CREATE TABLE tbl_pda_logs (
    fld_log_id              INT IDENTITY(1, 1) PRIMARY KEY,
    fld_log_type            NVARCHAR(50),
    fld_user_id_ref         UNIQUEIDENTIFIER,
    fld_ref_id              UNIQUEIDENTIFIER,
    fld_description         NVARCHAR(MAX),
    fld_title               NVARCHAR(500),
    fld_device_manufacturer NVARCHAR(100),
    fld_device_model        NVARCHAR(100),
    fld_device_name         NVARCHAR(100),
    fld_os_version          NVARCHAR(50),
    fld_imei                NVARCHAR(50),
    fld_app_version         NVARCHAR(50),
    fld_date                DATETIME NOT NULL DEFAULT GETDATE()
);

-- Quantity sold (base units, vouchers of type S not cancelled, within the target's dates) per target line.
CREATE VIEW vw_target_item_achievement AS
SELECT ti.fld_target_id_ref, ti.fld_item_id_ref, ti.fld_target_qty,
       COALESCE((SELECT SUM(d.fld_quantity * COALESCE(d.fld_unit_scale, 1))
                 FROM tbl_pda_store_details d
                 JOIN tbl_pda_store_title h ON h.fld_voucher_id = d.fld_voucher_id_ref
                 WHERE d.fld_item_id_ref = ti.fld_item_id_ref AND h.fld_user_id = t.fld_user_id_ref
                   AND h.fld_voucher_Type = 'S' AND h.fld_is_canceled = 0
                   AND h.fld_date >= t.fld_start_date AND h.fld_date < DATEADD(day, 1, t.fld_end_date)), 0) AS fld_achieved_qty
FROM tbl_salesman_target_items ti
JOIN tbl_salesman_targets t ON t.fld_salesman_target_id = ti.fld_target_id_ref;
