-- Two more items for the items list, item images and their gallery (ItemsActivityTest, ItemsImgActivityTest):
-- bottled water (group Offers, a 4x4 red PNG, 200 in the van) and lemon juice (group Juices, no stock).
INSERT INTO tbl_items (fld_item_id, fld_code, fld_name, fld_unit_id_ref, fld_p1, fld_weight, fld_item_group_id_ref,
                       fld_custom_group_id_ref, fld_item_image)
VALUES
    ('20000000-0000-0000-0000-000000000003', 'I003', 'Bottled water 0.5L', '10000000-0000-0000-0000-000000000001',
     250, 0.5, 'f0000000-0000-0000-0000-000000000001', 'f1000000-0000-0000-0000-000000000002',
     0x89504E470D0A1A0A0000000D4948445200000004000000040802000000269309290000001049444154789C63F8CFC000470CC47100AE930FF1D05F239E0000000049454E44AE426082),
    ('20000000-0000-0000-0000-000000000004', 'I004', 'Lemon juice 1L', '10000000-0000-0000-0000-000000000001',
     1600, 1.05, 'f0000000-0000-0000-0000-000000000001', 'f1000000-0000-0000-0000-000000000001', NULL);
INSERT INTO tbl_item_units (fld_item_store_unit_id, fld_item_id_ref, fld_unit_id_ref, fld_unit_scale, fld_p1)
VALUES
    ('21000000-0000-0000-0000-000000000004', '20000000-0000-0000-0000-000000000003', '10000000-0000-0000-0000-000000000001', 1, 250),
    ('21000000-0000-0000-0000-000000000005', '20000000-0000-0000-0000-000000000004', '10000000-0000-0000-0000-000000000001', 1, 1600);
INSERT INTO tbl_item_balances (fld_store_id_ref, fld_item_id_ref, fld_batch_number, fld_expiration_date, fld_qty) VALUES
    ('c0000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000003', NULL, NULL, 200);

-- The back office keeps the client list of a must-stock list as upper-case GUIDs (as SQL Server prints them),
-- which is how the app compares them.
UPDATE tbl_msl SET fld_client_list = UPPER(fld_client_list);

-- The apple juice promotion is for goods expiring in 2027-2028 (its days remaining are shown for such a range).
UPDATE tbl_item_promotions SET fld_expiration_date_from = '2027-01-01', fld_expiration_date_to = '2028-12-31';
