-- Questionnaires limited by customer group (tbl_questionnaires.fld_client_group_list, an allow list, or a deny
-- list when fld_inverse_client_group_list = 1). Corner Market and Family Store are in group e1..01.
INSERT INTO tbl_questionnaires (fld_id, fld_title, fld_date_from, fld_date_to, fld_is_mandatory,
                                fld_inverse_client_group_list, fld_client_group_list)
VALUES
    ('40000000-0000-0000-0000-000000000002', 'Juice promo', '2024-01-01', '2030-12-31', 0, 0,
     'E1000000-0000-0000-0000-000000000001'),
    ('40000000-0000-0000-0000-000000000003', 'Bakery check', '2024-01-01', '2030-12-31', 1, 0,
     'e1000000-0000-0000-0000-000000000002'),
    ('40000000-0000-0000-0000-000000000004', 'Not for group 1', '2024-01-01', '2030-12-31', 0, 1,
     'e1000000-0000-0000-0000-000000000001'),
    ('40000000-0000-0000-0000-000000000005', 'All but group 2', '2024-01-01', '2030-12-31', 0, 1,
     'e1000000-0000-0000-0000-000000000002');
INSERT INTO tbl_questionnaire_questions (fld_sub_id, fld_main_id_ref, fld_field_type, fld_title, fld_sort,
                                         fld_is_required)
VALUES
    ('42000000-0000-0000-0000-000000000003', '40000000-0000-0000-0000-000000000002', 'String', 'Promo shelf?', 1, 0),
    ('42000000-0000-0000-0000-000000000004', '40000000-0000-0000-0000-000000000003', 'String', 'Bread left?', 1, 1),
    ('42000000-0000-0000-0000-000000000005', '40000000-0000-0000-0000-000000000004', 'String', 'Anything?', 1, 0),
    ('42000000-0000-0000-0000-000000000006', '40000000-0000-0000-0000-000000000005', 'String', 'Remarks', 1, 0);
