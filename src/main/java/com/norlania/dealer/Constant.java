/*
 * Holds the app-wide constants as public static final fields: a page size, server addresses built
 * from one base host, two promotion code/name pairs and a long list of colon-separated keys. The
 * addresses chain together: most are HOST plus a path, ORDER_API is API plus a path, and screens
 * append further paths to API. The keys come in groups, a bare parent word followed by children of
 * the form parent:action, with a parallel dl: set for several groups. Being compile-time
 * constants, the values are copied into each class that reads them, so a change takes effect only
 * once those classes are rebuilt.
 */
package com.norlania.dealer;

/**
 * 常量类
 */

public class Constant {
    public static final int LIMIT = 20;//每页加载20条数据
    /**
     * Every address constant below except EB_API and HUAFEI_PIC starts from this value, so
     * changing it moves all of them together.
     */
    public static final String HOST = "https://app.dealer-portal.example";//服务器地址

    /**
     * The three detail addresses are HOST plus a fixed path and end without a slash or query
     * string, so anything appended is joined directly onto the path.
     */
    public static final String ARTICLE_HOST = HOST + "/getArticleDetail";
    public static final String AGRO_HOST = HOST + "/getArticleAgroDetail";
    public static final String NOTICE_HOST = HOST + "/outNoticeDetail";


    /**
     * Unlike the other addresses, EB_API is a bare path with no host: DeleteMyOrderActivity hands
     * EB_API plus /order/deleteorder to MyHttpUtil.getEBApi, while the URL it actually posts to is
     * ORDER_API.
     */
    public static final String EB_API = "/sdlapi/api/eb";
    /**
     * Screens append their own endpoint to this value, e.g. /eb/target/sure for the sales-target
     * confirmation and /soilOrder/delete_kjSoilOrder for deleting a soil-test order.
     */
    public static final String API = HOST + "/prod-api/appdealer/api";//公共请求

    /**
     * Built from API rather than HOST, so it resolves to HOST +
     * /prod-api/appdealer/api/transfer/invoke; the order-deletion screen posts its request here
     * and carries the EB path inside the body instead of the URL.
     */
    public static final String ORDER_API = Constant.API + "/transfer/invoke";//公共请求
    public static final String IMAGE_ADDR = HOST + "/prod-api/file";//图片地址前缀
    /**
     * HUAFEI_PIC does not derive from HOST, so it keeps its own scheme and host when HOST changes.
     */
    public static final String HUAFEI_PIC = "http://eb.dealer-portal.example";//图片地址前缀

    public static final double discount_num = 20.0;
    /**
     * The plain and _bag constants form two code/name pairs; the two codes differ only in their
     * last digit, so a code has to be matched with the name carrying the same suffix.
     */
    public static final String promotion_materoal_code = "1000000000000";
    public static final String promotion_materoal_code_bag = "1000000000001";
    public static final String promotion_materoal_name = "特利功能包";
    public static final String promotion_materoal_name_bag = "特利功能包(3瓶/盒)";

    /**
     * The first key group: a bare parent key followed by children of the form parent:action, a
     * pattern most groups below repeat.
     */
    public static final String agorder = "agorder";
    public static final String agorder_add = "agorder:add";//农化下订单
    public static final String agorder_edit = "agorder:edit";//农化下修改中
    public static final String agorder_delete = "agorder:delete";//农化下删除中
    public static final String agorder_list = "agorder:list";//农化下订单列表


    /**
     * These keys nest a third segment under terminal:, and the three child constant names are
     * upper case unlike the rest of the class.
     */
    public static final String terminal_sales = "terminal:sales";
    public static final String TERMINAL_SALES_ADD = "terminal:sales:add";//已添加门店转自销
    public static final String TERMINAL_SALES_EDIT = "terminal:sales:edit";//已修改门店转自销
    public static final String TERMINAL_SALES_DELETE = "terminal:sales:delete";//已删除门店转自销

    public static final String order = "order";
    public static final String order_add = "order:add";//下订单
    public static final String order_edit = "order:edit";//修改订单
    public static final String order_delete = "order:delete";//删除订单

    /**
     * This key and terminal_status use the twoAuth: and oneAuth: prefixes, so they do not share
     * the terminal: prefix with the other terminal keys.
     */
    public static final String terminal_star = "twoAuth:terminalStar";//终端星级变化


    public static final String dealer_add = "dealer:add";//经销商添加
    public static final String dealer_check = "dealer:check";//客户审核
    public static final String dealer_list = "dealer:list";//客户列表

    /**
     * The dl: keys mirror plain groups such as bigfarmers, potential and modelfield with dl: in
     * front, so a dl_ constant and its plain twin, e.g. dl:bigfarmers:add and bigfarmers:add, hold
     * different strings.
     */
    public static final String dl_terminal_add = "dl:terminal:add";//终端商添加
    public static final String dl_terminal_check = "dl:terminal:check";//终端商审核
    public static final String dl_terminal_list = "dl:terminal:list";//终端商列表
    public static final String dl_terminal_visit = "dl:terminal:visit";//终端商新建拜访
    public static final String dl_terminal_delete = "dl:terminal:delete";//终端商删除

    public static final String dl_bigfarmers = "dl:bigfarmers";//大田终端商
    public static final String dl_bigfarmers_add = "dl:bigfarmers:add";
    public static final String dl_bigfarmers_check = "dl:bigfarmers:check";
    public static final String dl_bigfarmers_list = "dl:bigfarmers:list";
    public static final String dl_bigfarmers_visit = "dl:bigfarmers:visit";

    public static final String dl_potential = "dl:potential";//潜力终端商
    public static final String dl_potential_add = "dl:potential:add";
    public static final String dl_potential_check = "dl:potential:check";
    public static final String dl_potential_list = "dl:potential:list";
    public static final String dl_potential_delete = "dl:potential:delete";
    public static final String dl_potential_visit = "dl:potential:visit";

    public static final String terminal_visit = "terminal:visit";
    /**
     * Although placed apart, this key belongs by value to the dl:bigfarmers group above.
     */
    public static final String dl_bigfarmers_delete = "dl:bigfarmers:delete";

    public static final String dl_stock_report = "dl:stock:report";//库存上报

    /**
     * dl_meeting holds plain meeting without the dl: prefix, while its children do carry
     * dl:meeting:.
     */
    public static final String dl_meeting = "meeting";//会议管理
    public static final String dl_meeting_add = "dl:meeting:add";//发布会议
    public static final String dl_meeting_list = "dl:meeting:list";//管理会议
    public static final String dl_meeting_order = "dl:meeting:order";//预定会议
    public static final String dl_meeting_delete = "dl:meeting:delete";//删除会议

    public static final String dl_modelfield = "dl:modelfield";//影响田
    public static final String dl_modelfield_add = "dl:modelfield:add";//基本信息修改
    public static final String dl_modelfield_check = "dl:modelfield:check";//客户审核
    public static final String dl_modelfield_visit = "dl:modelfield:visit";//影响田拜访
    public static final String dl_modelfield_delete = "dl:modelfield:delete";//影响田删除



    public static final String dl_fund_report = "dl:fund:report";//经销商上报

    public static final String local = "local";
    public static final String local_list = "local:list";
    public static final String local_add = "local:add";
    public static final String local_edit = "local:edit";
    public static final String local_check = "local:check";
    public static final String terminal_list = "terminal:list";
    public static final String terminal_check = "terminal:check";
    public static final String terminal_status = "oneAuth:terminalStatus";//状态
    public static final String terminal_add = "terminal:add";//合作商添加
    public static final String monitor = "monitor";
    public static final String count = "count";
    public static final String count_day = "count:day";
    public static final String count_month = "count:month";

    public static final String sms_send = "sms:send";//发送短信
    public static final String sms_approve = "sms:approve";//审批短信

    /**
     * Same string as dl_meeting above, so any equality check treats the two as one key.
     */
    public static final String meeting = "meeting";//会议统计
    public static final String meeting_add = "meeting:add";//发布会议
    public static final String meeting_order = "meeting:order";//预定会议
    public static final String meeting_list = "meeting:list";//会议列表

    public static final String task = "task";
    public static final String task_add = "task:add";
    public static final String task_list_do = "task:list:do";
    public static final String task_list_add = "task:list:add";

    public static final String book = "book";
    public static final String book_manage = "book:manage";
    public static final String book_look = "book:look";

    public static final String bigfarmers = "bigfarmers";
    public static final String bigfarmers_add = "bigfarmers:add";
    public static final String bigfarmers_check = "bigfarmers:check";
    public static final String bigfarmers_list = "bigfarmers:list";
    public static final String bigfarmers_visit = "bigfarmers:visit";

    public static final String blank = "blank";
    public static final String blank_county_list = "blank:county:list";
    public static final String blank_town_list = "blank:town:list";
    public static final String blank_village_list = "blank:village:list";

    /**
     * Four-segment keys nested one level below blank:village:list.
     */
    public static final String blank_village_list_check = "blank:village:list:check";//审核
    public static final String blank_village_list_visit = "blank:village:list:visit";//拜访

    public static final String dealer = "dealer";
    public static final String dealer_visit = "dealer:visit";



    public static final String contact = "contact";//联系人

    public static final String formula = "formula";//测土配方
    public static final String promo = "promo";//促销

    public static final String index = "index";
    public static final String detail = "detail";//推广体系彩页

    /**
     * The promo keys go three levels deep: promo, then promo:conduct, promo:package and
     * promo:store, then the actions under each.
     */
    public static final String promo_conduct = "promo:conduct";//促销活动
    public static final String promo_conduct_list = "promo:conduct:list";//促销活动
    public static final String promo_conduct_add = "promo:conduct:add";//促销活动
    public static final String promo_conduct_check = "promo:conduct:check";//促销活动审核
    public static final String promo_conduct_delete = "promo:conduct:delete";//促销活动删除


    public static final String promo_package = "promo:package";//促销包
    public static final String promo_package_list = "promo:package:list";
    public static final String promo_package_add = "promo:package:add";//活动创建
    public static final String promo_package_check = "promo:package:check";//活动审核
    public static final String promo_package_delete = "promo:package:delete";//活动删除


    public static final String promo_store = "promo:store";//促销门店
    public static final String promo_store_list = "promo:store:list";//促销门店列表
    public static final String promo_store_add = "promo:store:add";//促销门店变更；
    public static final String promo_store_delete = "promo:store:delete";//促销门店删除；
    public static final String promo_store_check = "promo:store:check";//促销门店审核；


    public static final String potential = "potential";//蓝海
    public static final String potential_list = "potential:list";//蓝海列表
    public static final String potential_add = "potential:add";//蓝海变更；
    public static final String potential_visit = "potential:visit";//蓝海拜访；
    public static final String potential_check = "potential:check";//蓝海审核；

}
