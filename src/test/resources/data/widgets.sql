-- Two widgets of the visit screen with rules for ahmad: the questionnaire button gone (View code 8),
-- the statement button disabled.
INSERT INTO tbl_pda_widget_attr (fld_widget_attr_id, fld_widget_attr_text, fld_widget_attr_caption,
                                 fld_widget_attr_enabled, fld_widget_attr_visibility, fld_widget_activity_title,
                                 fld_widget_attr_type)
VALUES (101, 'btnQuestionnaire', 'Button Questionnaire When Creating a Voucher', 1, 0, 'AsanMax', 'LinearLayout'),
       (102, 'BtnCustomerStatement', 'Button CustomerStatement When Creating a Voucher', 1, 0, 'AsanMax', 'Button');
INSERT INTO tbl_user_widget_attr (fld_user_id_ref, fld_widget_attr_id_ref, fld_enabled, fld_visibility)
VALUES ('d0000000-0000-0000-0000-000000000001', 101, 1, 8),
       ('d0000000-0000-0000-0000-000000000001', 102, 0, 0);
