-- A customer of ahmad's route whose position was never taken (MapActivityTest): the map leaves it out.
INSERT INTO tbl_customers (fld_customer_id, fld_code, fld_name, fld_price_group, fld_address, fld_phone, fld_lat,
                           fld_long, fld_balance, fld_discount, fld_route_id_ref, fld_date_created)
VALUES ('e0000000-0000-0000-0000-000000000004', 'C004', 'New Kiosk', 1, 'Station road 2', '0750 444 4444', NULL,
        NULL, 0, 0, 'b0000000-0000-0000-0000-000000000001', '2024-04-01 08:00:00');
