-- Data for the voucher tests (VoucherRulesTest). The app matches customers and client groups against
-- upper-case GUID lists (as SQL Server writes a uniqueidentifier), so the example MSL and promotion
-- lists are given in that form here.
UPDATE tbl_msl SET fld_client_list = UPPER(fld_client_list);
UPDATE tbl_promotions SET fld_client_group_list = UPPER(fld_client_group_list);
GO
-- A second promotion: 10 % off orange juice from 5 pieces (no free goods).
INSERT INTO tbl_promotions (fld_promotion_id, fld_type_id_ref, fld_date_from, fld_date_to, fld_qty, fld_free_qty,
                            fld_discount, fld_client_group_list, fld_price_group_3, fld_price_group_4, fld_price_group_5)
VALUES ('30000000-0000-0000-0000-000000000002', 1, '2024-01-01', '2030-12-31', 5, 0, 10,
        'E1000000-0000-0000-0000-000000000001', 0, 0, 0);
INSERT INTO tbl_promotion_items (fld_id, fld_promotion_id_ref, fld_item_store_unit_id_ref) VALUES
    ('31000000-0000-0000-0000-000000000003', '30000000-0000-0000-0000-000000000002', '21000000-0000-0000-0000-000000000003');
-- Orange juice also comes in boxes of 12, a unit larger than the one the promotion names.
INSERT INTO tbl_item_units (fld_item_store_unit_id, fld_item_id_ref, fld_unit_id_ref, fld_unit_scale,
                            fld_p1, fld_p2, fld_p3, fld_p4, fld_p5, fld_wholesale_price, fld_sale_discount)
VALUES ('21000000-0000-0000-0000-000000000004', '20000000-0000-0000-0000-000000000002',
        '10000000-0000-0000-0000-000000000002', 12, 20000, 19800, 19200, 18600, 18000, 17400, 0);
GO
-- Vouchers of ahmad already on the server: the last sale is no. 41, the last receipt no. 7.
INSERT INTO tbl_pda_store_title (fld_voucher_id, fld_customer_id, fld_date, fld_total, fld_paid, fld_voucher_Type,
                                 fld_user_id, fld_no)
VALUES ('39000000-0000-0000-0000-000000000001', 'e0000000-0000-0000-0000-000000000003', '2024-05-01', 0, 0, 'S',
        'd0000000-0000-0000-0000-000000000001', 41),
       ('39000000-0000-0000-0000-000000000002', 'e0000000-0000-0000-0000-000000000003', '2024-05-02', 0, 5000, 'P',
        'd0000000-0000-0000-0000-000000000001', 7);
GO
-- The form (legend) line-entry interface.
UPDATE tbl_settings SET fld_value = '1' WHERE fld_setting_name = 'PDA_store_voucher_interface_type';
