-- Stand-in for the back-office Microsoft SQL Server (not the product's server): an example data file.
-- A tester's data are plain T-SQL INSERTs into the tables of schema.sql, run once at start (batches
-- split at GO lines; expressions such as GETDATE() may be used). Point the app at the stand-in with the
-- settings sqlurl = <host>:<port>/AsanAccounting, sqlusername = sa, sqlpassword = Stub-Pass-1,
-- and log in as salesman ahmad / secret1.

-- The SQL login of the app (LOGIN7)
INSERT INTO tbl_sql_logins (fld_login_name, fld_password) VALUES ('sa', 'Stub-Pass-1');

-- Zones, routes and stores: ahmad works route North-1 of zone North; customer 3 is in zone South.
INSERT INTO tbl_zones (fld_zone_id, fld_zone_name) VALUES
    ('a0000000-0000-0000-0000-000000000001', 'North'),
    ('a0000000-0000-0000-0000-000000000002', 'South');
INSERT INTO tbl_routes (fld_route_id, fld_route_name, fld_zone_id_ref) VALUES
    ('b0000000-0000-0000-0000-000000000001', 'North-1', 'a0000000-0000-0000-0000-000000000001'),
    ('b0000000-0000-0000-0000-000000000002', 'North-2', 'a0000000-0000-0000-0000-000000000001'),
    ('b0000000-0000-0000-0000-000000000003', 'South-1', 'a0000000-0000-0000-0000-000000000002');
INSERT INTO tbl_stores (fld_store_id, fld_store_name, fld_is_main) VALUES
    ('c0000000-0000-0000-0000-000000000001', 'Van 1', 0),
    ('c0000000-0000-0000-0000-000000000002', 'Main warehouse', 1);

-- The salesman
INSERT INTO tbl_users (fld_user_id, fld_user_name, fld_password, fld_fullname, fld_account_id, fld_account_phone,
                       fld_price_group, fld_route_id_ref, fld_store_id_ref)
VALUES ('d0000000-0000-0000-0000-000000000001', 'ahmad', 'secret1', 'Ahmad Salesman',
        'd1000000-0000-0000-0000-000000000001', '0750 000 0001', 1,
        'b0000000-0000-0000-0000-000000000001', 'c0000000-0000-0000-0000-000000000001');

-- Customers
INSERT INTO tbl_customers (fld_customer_id, fld_code, fld_name, fld_client_group_id_ref, fld_price_group, fld_address,
                           fld_phone, fld_location, fld_lat, fld_long, fld_balance, fld_discount, fld_route_id_ref,
                           fld_owner, fld_account_max_credit, fld_default_is_deffered, fld_date_created)
VALUES
    ('e0000000-0000-0000-0000-000000000001', 'C001', 'Corner Market', 'e1000000-0000-0000-0000-000000000001', 1,
     'Main street 1', '0750 111 1111', 'Near the bridge', 36.19, 44.01, 250000, 0,
     'b0000000-0000-0000-0000-000000000001', 'Karim', 1000000, 1, '2024-01-15 09:00:00'),
    ('e0000000-0000-0000-0000-000000000002', 'C002', 'Family Store', 'e1000000-0000-0000-0000-000000000001', 2,
     'Garden road 7', '0750 222 2222', NULL, 36.20, 44.02, 0, 2.5,
     'b0000000-0000-0000-0000-000000000002', 'Sara', NULL, NULL, '2024-02-01 10:30:00'),
    ('e0000000-0000-0000-0000-000000000003', 'C003', 'South Bakery', NULL, 1,
     'Market square 3', '0750 333 3333', NULL, 36.10, 44.05, 0, 0,
     'b0000000-0000-0000-0000-000000000003', 'Omar', NULL, 0, '2024-03-01 08:00:00');

-- Groups, units, items
INSERT INTO tbl_item_groups (fld_item_group_id, fld_item_group_name) VALUES
    ('f0000000-0000-0000-0000-000000000001', 'Drinks');
INSERT INTO tbl_custom_groups (fld_custom_group_id, fld_custom_group_name) VALUES
    ('f1000000-0000-0000-0000-000000000001', 'Juices'),
    ('f1000000-0000-0000-0000-000000000002', 'Offers');
INSERT INTO tbl_units (fld_unit_id, fld_unit_name, fld_sort) VALUES
    ('10000000-0000-0000-0000-000000000001', 'Piece', 1),
    ('10000000-0000-0000-0000-000000000002', 'Box', 2);
INSERT INTO tbl_items (fld_item_id, fld_code, fld_name, fld_unit_id_ref, fld_p1, fld_p2, fld_p3, fld_p4, fld_p5,
                       fld_wholesale_price, fld_wholesale_quantity, fld_weight, fld_item_group_id_ref,
                       fld_custom_group_id_ref, fld_item_image, fld_color, fld_size, fld_manufacturer,
                       fld_generic_name, fld_description)
VALUES
    ('20000000-0000-0000-0000-000000000001', 'I001', 'Apple juice 1L', '10000000-0000-0000-0000-000000000001',
     1500, 1450, 1400, 1350, 1300, 1250, 24, 1.05, 'f0000000-0000-0000-0000-000000000001',
     'f1000000-0000-0000-0000-000000000001', 0x89504E470D0A1A0A, 'Green', '1L', 'Fresh Co', 'Apple juice',
     'Apple juice, 1 litre carton'),
    ('20000000-0000-0000-0000-000000000002', 'I002', 'Orange juice 1L', '10000000-0000-0000-0000-000000000001',
     1750, 1700, 1650, 1600, 1550, 1500, 24, 1.05, 'f0000000-0000-0000-0000-000000000001',
     'f1000000-0000-0000-0000-000000000001', NULL, 'Orange', '1L', 'Fresh Co', 'Orange juice',
     'Orange juice, 1 litre carton');
INSERT INTO tbl_item_units (fld_item_store_unit_id, fld_item_id_ref, fld_unit_id_ref, fld_unit_scale,
                            fld_p1, fld_p2, fld_p3, fld_p4, fld_p5, fld_wholesale_price, fld_sale_discount)
VALUES
    ('21000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001',
     '10000000-0000-0000-0000-000000000001', 1, 1500, 1450, 1400, 1350, 1300, 1250, 0),
    ('21000000-0000-0000-0000-000000000002', '20000000-0000-0000-0000-000000000001',
     '10000000-0000-0000-0000-000000000002', 12, 17000, 16500, 16000, 15500, 15000, 14500, 2),
    ('21000000-0000-0000-0000-000000000003', '20000000-0000-0000-0000-000000000002',
     '10000000-0000-0000-0000-000000000001', 1, 1750, 1700, 1650, 1600, 1550, 1500, 0);

-- Stock: the van holds two batches of apple juice and some orange juice
INSERT INTO tbl_item_balances (fld_store_id_ref, fld_item_id_ref, fld_batch_number, fld_expiration_date, fld_qty) VALUES
    ('c0000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001', 'B-1001', '2027-06-30', 100),
    ('c0000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001', 'B-1002', '2027-09-30', 20),
    ('c0000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000002', NULL, NULL, 48),
    ('c0000000-0000-0000-0000-000000000002', '20000000-0000-0000-0000-000000000001', 'B-1003', '2028-01-31', 500),
    ('c0000000-0000-0000-0000-000000000002', '20000000-0000-0000-0000-000000000002', NULL, NULL, 300);

-- An item promotion: more than 10 apple juices, 1 free
INSERT INTO tbl_item_promotions (fld_id, fld_item_id_ref, fld_date_from, fld_date_to, fld_qty, fld_operand,
                                 fld_free_qty, fld_discount, fld_is_same_item)
VALUES ('22000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001',
        '2024-01-01', '2030-12-31', 10, '>', 1, 0, 1);

-- A promotion with its items, allowed free items and quantities
INSERT INTO tbl_promotion_types (fld_type_id, fld_type_name) VALUES (1, 'Quantity');
INSERT INTO tbl_promotions (fld_promotion_id, fld_type_id_ref, fld_date_from, fld_date_to, fld_qty, fld_free_qty,
                            fld_discount, fld_client_group_list, fld_price_group_3, fld_price_group_4, fld_price_group_5)
VALUES ('30000000-0000-0000-0000-000000000001', 1, '2024-01-01', '2030-12-31', 24, 2, 0,
        'e1000000-0000-0000-0000-000000000001', 0, 0, 0);
INSERT INTO tbl_promotion_items (fld_id, fld_promotion_id_ref, fld_item_store_unit_id_ref) VALUES
    ('31000000-0000-0000-0000-000000000001', '30000000-0000-0000-0000-000000000001', '21000000-0000-0000-0000-000000000001'),
    ('31000000-0000-0000-0000-000000000002', '30000000-0000-0000-0000-000000000001', '21000000-0000-0000-0000-000000000003');
INSERT INTO tbl_promotion_allowed_items (fld_id, fld_promotion_id_ref, fld_item_id_ref, fld_item_all_unit_id_ref,
                                         fld_no_exp_date, fld_sort)
VALUES ('32000000-0000-0000-0000-000000000001', '30000000-0000-0000-0000-000000000001',
        '20000000-0000-0000-0000-000000000002', '21000000-0000-0000-0000-000000000003', 1, 1);
INSERT INTO tbl_promotion_allowed_quantities (fld_id, fld_promotion_id_ref, fld_qty, fld_foc_qty) VALUES
    ('33000000-0000-0000-0000-000000000001', '30000000-0000-0000-0000-000000000001', 24, 2),
    ('33000000-0000-0000-0000-000000000002', '30000000-0000-0000-0000-000000000001', 48, 5);

-- A must-stock list and an item package
INSERT INTO tbl_msl (fld_id, fld_name, fld_date_from, fld_date_to, fld_item_list, fld_client_list, fld_msl_is_must)
VALUES ('34000000-0000-0000-0000-000000000001', 'Juices must stock', '2024-01-01', '2030-12-31',
        '20000000-0000-0000-0000-000000000001,20000000-0000-0000-0000-000000000002',
        'e0000000-0000-0000-0000-000000000001', 1);
INSERT INTO tbl_item_packages (fld_id, fld_name, fld_date_from, fld_date_to) VALUES
    ('35000000-0000-0000-0000-000000000001', 'Breakfast pack', '2024-01-01', '2030-12-31');
INSERT INTO tbl_item_package_items (fld_id, fld_package_id_ref, fld_item_all_unit_id_ref, fld_qty, fld_sort) VALUES
    ('36000000-0000-0000-0000-000000000001', '35000000-0000-0000-0000-000000000001', '21000000-0000-0000-0000-000000000001', 2, 1),
    ('36000000-0000-0000-0000-000000000002', '35000000-0000-0000-0000-000000000001', '21000000-0000-0000-0000-000000000003', 1, 2);

-- Reasons for a visit without invoice
INSERT INTO tbl_no_visit_reasons (fld_reason_id, fld_reason_name, fld_reason_name_ar, fld_reason_name_ku, fld_sort) VALUES
    (1, 'Shop closed', N'المحل مغلق', N'دوکان داخراوە', 1),
    (2, 'Enough stock', N'لديه مخزون كاف', N'کاڵای پێویستی هەیە', 2);

-- This month's goal and a target
INSERT INTO tbl_salesman_goals (fld_user_id_ref, fld_year, fld_month, fld_goal)
VALUES ('d0000000-0000-0000-0000-000000000001', YEAR(GETDATE()), MONTH(GETDATE()), 50000000);
INSERT INTO tbl_salesman_targets (fld_salesman_target_id, fld_user_id_ref, fld_name, fld_start_date, fld_end_date,
                                  fld_new_clients_target)
VALUES ('37000000-0000-0000-0000-000000000001', 'd0000000-0000-0000-0000-000000000001', 'Juices 2025-2030',
        '2025-01-01', '2030-12-31', 10);
INSERT INTO tbl_salesman_target_items (fld_id, fld_target_id_ref, fld_item_id_ref, fld_target_qty) VALUES
    ('38000000-0000-0000-0000-000000000001', '37000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001', 1000),
    ('38000000-0000-0000-0000-000000000002', '37000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000002', 500);

-- Screen permissions; ahmad may not use the second one
INSERT INTO tbl_pda_widget_attr (fld_widget_attr_id, fld_widget_attr_text, fld_widget_attr_caption,
                                 fld_widget_attr_enabled, fld_widget_attr_visibility, fld_widget_activity_title,
                                 fld_widget_attr_type)
VALUES (1, 'btnExport', 'Export', 1, 1, 'MainActivity', 'Button'),
       (2, 'btnClearData', 'Clear data', 1, 1, 'MainActivity', 'Button');
INSERT INTO tbl_user_widget_attr (fld_user_id_ref, fld_widget_attr_id_ref, fld_enabled, fld_visibility)
VALUES ('d0000000-0000-0000-0000-000000000001', 2, 0, 0);

-- Company and settings (SupervisorPassword1 is the MD5 of 1234)
INSERT INTO tbl_company_info (fld_company_name, fld_company_address, fld_company_phone)
VALUES ('Example Trading Co.', 'Industrial area, street 5', '0750 999 9999');
INSERT INTO tbl_settings (fld_setting_name, fld_value) VALUES
    ('PDA_SellWhenNoQty', 'no'),
    ('PDA_OrderWhenNoQty', 'yes'),
    ('PDA_SellWhenExpired', 'no'),
    ('PDA_AllowExceedExpiration', 'no'),
    ('PDA_AutoSplitExpire', 'yes'),
    ('PDA_IgnoreExpirationOnOrder', 'no'),
    ('PDA_GPS_Required', 'no'),
    ('PDA_Promotion', 'auto'),
    ('PDA_RoundDinarTo250', 'yes'),
    ('PDA_ShowDiscountPrint', 'yes'),
    ('PDA_Route', 'current'),
    ('PDA_SalesmanNearXMeterToClientToStartVisit', '0'),
    ('PDA_SalesmanVisitXClientOutOfHisRoute', '0'),
    ('PDA_ClientVisitIsMandatory', 'no'),
    ('PDA_store_voucher_interface_type', '1'),
    ('PDA_SimpleMainUI', 'no'),
    ('PDA_ShowOnlySales', 'no'),
    ('PDA_HideItemBalance', 'no'),
    ('PDA_HideCustomerBalance', 'no'),
    ('pda_itm_color', 'Colour'),
    ('pda_itm_size', 'Size'),
    ('SupervisorPassword1', '81dc9bdb52d04dc20036dbd8313ed055');

-- A questionnaire with a text question and a choice question; the choices are a data-source list
-- (fld_main_id_ref of the data sources = fld_data_source_id_ref of the question)
INSERT INTO tbl_questionnaires (fld_id, fld_title, fld_title_ar, fld_title_ku, fld_date_from, fld_date_to,
                                fld_is_mandatory)
VALUES ('40000000-0000-0000-0000-000000000001', 'Shelf check', N'فحص الرف', N'پشکنینی ڕەف', '2024-01-01', '2030-12-31', 1);
INSERT INTO tbl_questionnaire_data_sources (fld_sub_id, fld_main_id_ref, fld_title, fld_sort) VALUES
    ('41000000-0000-0000-0000-000000000001', '41100000-0000-0000-0000-000000000001', 'Good', 1),
    ('41000000-0000-0000-0000-000000000002', '41100000-0000-0000-0000-000000000001', 'Poor', 2);
INSERT INTO tbl_questionnaire_questions (fld_sub_id, fld_main_id_ref, fld_field_type, fld_title, fld_data_source_id_ref,
                                         fld_sort, fld_is_required)
VALUES
    ('42000000-0000-0000-0000-000000000001', '40000000-0000-0000-0000-000000000001', 'String',
     'How many facings?', NULL, 1, 1),
    ('42000000-0000-0000-0000-000000000002', '40000000-0000-0000-0000-000000000001', 'Radio',
     'Shelf state', '41100000-0000-0000-0000-000000000001', 2, 0);

-- Corner Market's account: one invoice paid, one open
INSERT INTO tbl_store_document_titles (fld_id, fld_customer_id_ref, fld_view_name, fld_no, fld_date,
                                       fld_payback_period, fld_currency_symbol, fld_currency_rate, fld_total_amount,
                                       fld_received, fld_discount, fld_desc)
VALUES
    ('43000000-0000-0000-0000-000000000001', 'e0000000-0000-0000-0000-000000000001', 'Sales invoice', '1001',
     '2024-02-10', 30, 'IQD', 1, 150000, 150000, 0, 'Paid in cash'),
    ('43000000-0000-0000-0000-000000000002', 'e0000000-0000-0000-0000-000000000001', 'Sales invoice', '1002',
     '2024-03-05', 30, 'IQD', 1, 260000, 10000, 0, 'On account');
