-- Stand-in for the app's PHP backend, for running and testing here: the tables of the
-- in-memory H2 database that backend.BackendServer creates for each instance.

-- Admins (userlabel '3') and their clients (userlabel '1', admin = the admin's id).
-- pass holds the app's CryptionHandler.encrypt form of the password.
-- For an admin, bottlecount caps the bottles of one service and total is the bottle stock.
CREATE TABLE users (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    userlabel     VARCHAR(4)   NOT NULL,
    name          VARCHAR(100) NOT NULL,
    email         VARCHAR(100) DEFAULT '' NOT NULL,
    pass          VARCHAR(200) DEFAULT '' NOT NULL,
    phone         VARCHAR(30)  NOT NULL UNIQUE,
    addr_short    VARCHAR(300) DEFAULT '' NOT NULL,
    block         VARCHAR(60)  DEFAULT '' NOT NULL,
    area          VARCHAR(100) DEFAULT '' NOT NULL,
    city          VARCHAR(100) DEFAULT '' NOT NULL,
    longitude     VARCHAR(40)  DEFAULT '0' NOT NULL,
    latitude      VARCHAR(40)  DEFAULT '0' NOT NULL,
    date_create   TIMESTAMP    NOT NULL,
    date_update   TIMESTAMP,
    admin         INT          DEFAULT 0 NOT NULL,
    rate          INT          DEFAULT 0 NOT NULL,
    is_scheduled  VARCHAR(4)   DEFAULT '0' NOT NULL,
    bottlecount   INT          DEFAULT 0 NOT NULL,
    interval_days INT          DEFAULT 0 NOT NULL,
    id_pushnott   VARCHAR(300) DEFAULT '0' NOT NULL,
    wallet_amount INT          DEFAULT 0 NOT NULL,
    total         INT          DEFAULT 0 NOT NULL
);

-- Services: amount = bottles_debit x the client's rate when the service was recorded.
-- stat_pay is 'paid' once the service's month is balanced by payments, else 'unpaid'.
CREATE TABLE ledger (
    id             INT AUTO_INCREMENT PRIMARY KEY,
    user_id        INT         NOT NULL,
    admin          INT         NOT NULL,
    bottles_credit INT         DEFAULT 0 NOT NULL,
    bottles_debit  INT         NOT NULL,
    date_create    TIMESTAMP   NOT NULL,
    stat_pay       VARCHAR(10) DEFAULT 'unpaid' NOT NULL,
    stat_read      VARCHAR(10) DEFAULT 'unread' NOT NULL,
    amount         INT         DEFAULT 0 NOT NULL
);

-- Payments against a billing month ('yyyy-MM'); pay_mode is 'cash' or 'wallet'.
CREATE TABLE payments (
    id            INT AUTO_INCREMENT PRIMARY KEY,
    user_id       INT         NOT NULL,
    pay_date      TIMESTAMP   NOT NULL,
    amount        INT         NOT NULL,
    admin_id      INT         NOT NULL,
    billing_month VARCHAR(7)  NOT NULL,
    pay_mode      VARCHAR(10) NOT NULL
);

-- A client's request for bottles; stat is 'unread', 'read' or 'complete'.
CREATE TABLE requests (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    user_id     INT         NOT NULL,
    admin       INT         NOT NULL,
    bottles     INT         NOT NULL,
    stat        VARCHAR(10) DEFAULT 'unread' NOT NULL,
    date_create TIMESTAMP   NOT NULL
);

CREATE TABLE announcements (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    title       VARCHAR(200)  DEFAULT '' NOT NULL,
    body        VARCHAR(2000) NOT NULL,
    admin_id    INT           NOT NULL,
    date_create TIMESTAMP     NOT NULL,
    date_expire TIMESTAMP     NOT NULL
);

CREATE TABLE activity_log (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    admin_id    INT           NOT NULL,
    log_msg     VARCHAR(1000) NOT NULL,
    date_create TIMESTAMP     NOT NULL
);

-- A client's feedback survey and its questions with the client's answers.
CREATE TABLE fb_survey (
    fb_id       INT AUTO_INCREMENT PRIMARY KEY,
    user_id     INT       NOT NULL,
    admin_id    INT       NOT NULL,
    date_create TIMESTAMP NOT NULL
);

CREATE TABLE fb_survey_details (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    fb_id       INT          NOT NULL,
    fb_question VARCHAR(500) NOT NULL,
    fb_answer   VARCHAR(500) NOT NULL
);
