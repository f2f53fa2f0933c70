-- Ahmad's exported work this month: a sale of 250 apple juices today and a new customer; a second target.
INSERT INTO tbl_pda_store_title (fld_voucher_id, fld_customer_id, fld_date, fld_discount, fld_paid, fld_total,
                                 fld_voucher_Type, fld_user_id, fld_is_canceled, fld_no)
VALUES ('50000000-0000-0000-0000-000000000001', 'e0000000-0000-0000-0000-000000000001', GETDATE(), 0, 375000, 375000,
        'S', 'd0000000-0000-0000-0000-000000000001', 0, 1);
INSERT INTO tbl_pda_store_details (fld_voucher_detail_id, fld_voucher_id_ref, fld_item_id_ref, fld_unite_price,
                                   fld_discount, fld_quantity, fld_free_quantity, fld_unit_scale)
VALUES ('51000000-0000-0000-0000-000000000001', '50000000-0000-0000-0000-000000000001',
        '20000000-0000-0000-0000-000000000001', 1500, 0, 250, 0, 1);
INSERT INTO tbl_pda_customers (fld_pda_customer_id, fld_customer_name, fld_sales_man_user_id_ref, fld_date)
VALUES ('52000000-0000-0000-0000-000000000001', 'New Kiosk', 'd0000000-0000-0000-0000-000000000001', GETDATE());
INSERT INTO tbl_salesman_targets (fld_salesman_target_id, fld_user_id_ref, fld_name, fld_start_date, fld_end_date,
                                  fld_new_clients_target)
VALUES ('37000000-0000-0000-0000-000000000002', 'd0000000-0000-0000-0000-000000000001', 'Orange push',
        '2025-06-01', '2030-12-31', 2);
INSERT INTO tbl_salesman_target_items (fld_id, fld_target_id_ref, fld_item_id_ref, fld_target_qty) VALUES
    ('38000000-0000-0000-0000-000000000003', '37000000-0000-0000-0000-000000000002', '20000000-0000-0000-0000-000000000002', 100);
