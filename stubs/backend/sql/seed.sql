-- Stand-in for the app's PHP backend, for running and testing here: the seed data of each
-- fresh database. Dates are relative to the current date, so earlier billing months exist
-- and today's schedule has rows whenever the database is created.
--
-- Logins (phone / password; pass below is CryptionHandler.encrypt of the password):
--   id 1  admin  (label 3)  03001234567 / admin123
--   id 2  client (label 1)  03011234567 / ayesha123   every 7 days, all months paid
--   id 3  client (label 1)  03021234567 / bilal123    every 3 days, part paid, wallet 200
--   id 4  client (label 1)  03031234567 / hina1234    every 5 days, nothing paid

INSERT INTO users (userlabel, name, email, pass, phone, addr_short, block, area, city,
                   longitude, latitude, date_create, date_update, admin, rate, is_scheduled,
                   bottlecount, interval_days, id_pushnott, wallet_amount, total)
VALUES
('3', 'Saad Rehman', 'saad@example.com', 'oFeH/UFzFlGwEZXQSntl4A==', '03001234567',
 'Office 3, Shahrah-e-Faisal', '6', 'PECHS', 'Karachi', '67.0697', '24.8615',
 DATEADD(MINUTE, 540, DATEADD(DAY, -200, CAST(CURRENT_DATE AS TIMESTAMP))), NULL,
 0, 0, '0', 10, 0, '0', 0, 250),
('1', 'Ayesha Khan', 'ayesha@example.com', '6+rodfOgk5GpH4BkHEQ5NQ==', '03011234567',
 'House 12, Street 4', 'A', 'Gulshan-e-Iqbal', 'Karachi', '67.0882', '24.9207',
 DATEADD(MINUTE, 600, DATEADD(DAY, -120, CAST(CURRENT_DATE AS TIMESTAMP))), NULL,
 1, 60, '1', 3, 7, '0', 0, 0),
('1', 'Bilal Ahmed', 'bilal@example.com', '7KfUSXo2OqKiRVbZVBxW3g==', '03021234567',
 'Flat 5, Saima Heights', '13-D', 'Gulistan-e-Jauhar', 'Karachi', '67.1314', '24.9180',
 DATEADD(MINUTE, 600, DATEADD(DAY, -110, CAST(CURRENT_DATE AS TIMESTAMP))), NULL,
 1, 55, '1', 2, 3, '0', 200, 0),
('1', 'Hina Raza', 'hina@example.com', '8gmFfrRkDsZ+ByU88MUgjA==', '03031234567',
 'Plot 22, Main Boulevard', 'F', 'DHA Phase 6', 'Karachi', '67.0593', '24.8056',
 DATEADD(MINUTE, 600, DATEADD(DAY, -100, CAST(CURRENT_DATE AS TIMESTAMP))), NULL,
 1, 70, '1', 4, 5, '0', 0, 0);

-- Services. Ayesha: every 7 days, the last one 7 days ago (due again today).
INSERT INTO ledger (user_id, admin, bottles_credit, bottles_debit, date_create, stat_pay, stat_read)
SELECT 2, 1, 3, 3, DATEADD(MINUTE, 615, DATEADD(DAY, -7 * X, CAST(CURRENT_DATE AS TIMESTAMP))), 'unpaid', 'read'
FROM SYSTEM_RANGE(1, 15);
-- Bilal: every 3 days, the last one 3 days ago (due again today); every fourth one 3 bottles.
INSERT INTO ledger (user_id, admin, bottles_credit, bottles_debit, date_create, stat_pay, stat_read)
SELECT 3, 1, 2, CASE WHEN MOD(X, 4) = 0 THEN 3 ELSE 2 END,
       DATEADD(MINUTE, 690, DATEADD(DAY, -3 * X, CAST(CURRENT_DATE AS TIMESTAMP))), 'unpaid', 'read'
FROM SYSTEM_RANGE(1, 32);
-- Hina: every 5 days, the last one 2 days ago (due in 3 days).
INSERT INTO ledger (user_id, admin, bottles_credit, bottles_debit, date_create, stat_pay, stat_read)
SELECT 4, 1, 4, 4, DATEADD(MINUTE, 1005, DATEADD(DAY, -2 - 5 * (X - 1), CAST(CURRENT_DATE AS TIMESTAMP))), 'unpaid', 'read'
FROM SYSTEM_RANGE(1, 19);
UPDATE ledger SET stat_read = 'unread' WHERE date_create > DATEADD(DAY, -4, CAST(CURRENT_DATE AS TIMESTAMP));
UPDATE ledger l SET amount = l.bottles_debit * (SELECT u.rate FROM users u WHERE u.id = l.user_id);

-- Payments. Ayesha pays each month's bill in full, two hours after the month's last service.
INSERT INTO payments (user_id, pay_date, amount, admin_id, billing_month, pay_mode)
SELECT 2, DATEADD(HOUR, 2, MAX(date_create)), SUM(amount), 1, FORMATDATETIME(date_create, 'yyyy-MM'), 'cash'
FROM ledger WHERE user_id = 2
GROUP BY FORMATDATETIME(date_create, 'yyyy-MM');
-- Bilal pays in full every month before last month ...
INSERT INTO payments (user_id, pay_date, amount, admin_id, billing_month, pay_mode)
SELECT 3, DATEADD(DAY, 2, MAX(date_create)), SUM(amount), 1, FORMATDATETIME(date_create, 'yyyy-MM'), 'cash'
FROM ledger WHERE user_id = 3
  AND FORMATDATETIME(date_create, 'yyyy-MM') < FORMATDATETIME(DATEADD(MONTH, -1, CURRENT_DATE), 'yyyy-MM')
GROUP BY FORMATDATETIME(date_create, 'yyyy-MM');
-- ... and 300 of last month's bill from his wallet (he had 500 in it; 200 are left).
INSERT INTO payments (user_id, pay_date, amount, admin_id, billing_month, pay_mode)
SELECT 3, DATEADD(MINUTE, 570, DATEADD(DAY, -1, CAST(CURRENT_DATE AS TIMESTAMP))), LEAST(300, SUM(amount)), 1,
       FORMATDATETIME(DATEADD(MONTH, -1, CURRENT_DATE), 'yyyy-MM'), 'wallet'
FROM ledger WHERE user_id = 3
  AND FORMATDATETIME(date_create, 'yyyy-MM') = FORMATDATETIME(DATEADD(MONTH, -1, CURRENT_DATE), 'yyyy-MM')
HAVING SUM(amount) > 0;
-- Hina has paid nothing.

-- A service is 'paid' once its month's payments cover the month's bill.
UPDATE ledger l SET stat_pay = 'paid'
WHERE (SELECT SUM(l2.amount) FROM ledger l2
       WHERE l2.user_id = l.user_id
         AND FORMATDATETIME(l2.date_create, 'yyyy-MM') = FORMATDATETIME(l.date_create, 'yyyy-MM'))
   <= (SELECT COALESCE(SUM(p.amount), 0) FROM payments p
       WHERE p.user_id = l.user_id AND p.billing_month = FORMATDATETIME(l.date_create, 'yyyy-MM'));

-- Requests: three unread, one read, one completed (completed ones are not listed).
INSERT INTO requests (user_id, admin, bottles, stat, date_create) VALUES
(4, 1, 2, 'unread', DATEADD(MINUTE, -45, LOCALTIMESTAMP(0))),
(3, 1, 3, 'unread', DATEADD(HOUR, -5, LOCALTIMESTAMP(0))),
(2, 1, 1, 'unread', DATEADD(HOUR, -26, LOCALTIMESTAMP(0))),
(3, 1, 2, 'read', DATEADD(DAY, -4, LOCALTIMESTAMP(0))),
(2, 1, 4, 'complete', DATEADD(DAY, -9, LOCALTIMESTAMP(0)));

-- Announcements of the admin, each valid for 30 days.
INSERT INTO announcements (title, body, admin_id, date_create, date_expire) VALUES
('Rate Revision', 'From next month the rate of a 19-litre bottle will be revised. Your bill will show the new rate.', 1,
 DATEADD(MINUTE, 560, DATEADD(DAY, -20, CAST(CURRENT_DATE AS TIMESTAMP))), DATEADD(MINUTE, 560, DATEADD(DAY, 10, CAST(CURRENT_DATE AS TIMESTAMP)))),
('Holiday Schedule', 'Deliveries will be closed on the coming public holiday and resume the next day.', 1,
 DATEADD(MINUTE, 610, DATEADD(DAY, -10, CAST(CURRENT_DATE AS TIMESTAMP))), DATEADD(MINUTE, 610, DATEADD(DAY, 20, CAST(CURRENT_DATE AS TIMESTAMP)))),
('Empty Bottles', 'Please keep your empty bottles outside the door before the delivery time.', 1,
 DATEADD(MINUTE, 480, DATEADD(DAY, -2, CAST(CURRENT_DATE AS TIMESTAMP))), DATEADD(MINUTE, 480, DATEADD(DAY, 28, CAST(CURRENT_DATE AS TIMESTAMP))));

-- Activity log of the admin.
INSERT INTO activity_log (admin_id, log_msg, date_create) VALUES
(1, 'New client Ayesha Khan added', DATEADD(MINUTE, 600, DATEADD(DAY, -120, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'New client Bilal Ahmed added', DATEADD(MINUTE, 600, DATEADD(DAY, -110, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'New client Hina Raza added', DATEADD(MINUTE, 600, DATEADD(DAY, -100, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Announcement posted: Rate Revision', DATEADD(MINUTE, 560, DATEADD(DAY, -20, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Announcement posted: Holiday Schedule', DATEADD(MINUTE, 610, DATEADD(DAY, -10, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Service recorded for Ayesha Khan: 3 bottles, Rs.180', DATEADD(MINUTE, 615, DATEADD(DAY, -7, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Service recorded for Bilal Ahmed: 2 bottles, Rs.110', DATEADD(MINUTE, 690, DATEADD(DAY, -3, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Announcement posted: Empty Bottles', DATEADD(MINUTE, 480, DATEADD(DAY, -2, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Service recorded for Hina Raza: 4 bottles, Rs.280', DATEADD(MINUTE, 1005, DATEADD(DAY, -2, CAST(CURRENT_DATE AS TIMESTAMP)))),
(1, 'Payment of Rs.300 from wallet received from Bilal Ahmed', DATEADD(MINUTE, 570, DATEADD(DAY, -1, CAST(CURRENT_DATE AS TIMESTAMP))));

-- Feedback surveys with their questions and answers.
INSERT INTO fb_survey (user_id, admin_id, date_create) VALUES
(2, 1, DATEADD(MINUTE, 1110, DATEADD(DAY, -15, CAST(CURRENT_DATE AS TIMESTAMP)))),
(4, 1, DATEADD(MINUTE, 735, DATEADD(DAY, -6, CAST(CURRENT_DATE AS TIMESTAMP))));
INSERT INTO fb_survey_details (fb_id, fb_question, fb_answer) VALUES
(1, 'How satisfied are you with the water quality?', 'Very satisfied'),
(1, 'Are deliveries on time?', 'Mostly on time'),
(1, 'Would you recommend us to others?', 'Yes'),
(2, 'How satisfied are you with the water quality?', 'Satisfied'),
(2, 'Are deliveries on time?', 'Sometimes late in the evening'),
(2, 'Would you recommend us to others?', 'Yes');
