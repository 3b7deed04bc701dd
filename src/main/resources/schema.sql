-- Each table's first column is its id: the page queries order by it.
CREATE TABLE IF NOT EXISTS reb_upoints_clear (
    upoints_clear_id INT AUTO_INCREMENT PRIMARY KEY,
    upoints_clear_code VARCHAR(64),
    member_bcode VARCHAR(64),
    member_bname VARCHAR(255),
    upoints_clear_amount DECIMAL(18, 2),
    data_state INT,
    tenant_code VARCHAR(64)
);

-- Goods lines of a settlement, written by the settlement side.
CREATE TABLE IF NOT EXISTS reb_upoints_cleargoods (
    upoints_cleargoods_id INT AUTO_INCREMENT PRIMARY KEY,
    upoints_clear_code VARCHAR(64),
    goods_code VARCHAR(64),
    goods_name VARCHAR(255),
    tenant_code VARCHAR(64)
);

-- The user subsystem's table, only read here.
CREATE TABLE IF NOT EXISTS um_userinfo (
    userinfo_id INT AUTO_INCREMENT PRIMARY KEY,
    userinfo_code VARCHAR(64),
    userinfo_quality VARCHAR(64),
    company_shortname VARCHAR(255),
    tenant_code VARCHAR(64)
);

-- The shipping subsystem's shipped goods lines, only read here.
CREATE TABLE IF NOT EXISTS sg_sendgoods_goods (
    sendgoods_goods_id INT AUTO_INCREMENT PRIMARY KEY,
    member_bcode VARCHAR(64),
    goods_money DECIMAL(18, 2),
    data_state INT,
    tenant_code VARCHAR(64),
    gmt_create TIMESTAMP
);
