/*
 * Connects local shops to the Youzan open API for customer data and keeps a local customer table
 * in step with what the API returns. Each query method first resolves a shop relation row by shop
 * id and platform, builds a Token from its stored access token, and calls the SDK client. On
 * success it inserts or updates rows through the customer mapper, then returns response DTOs; a
 * null or non-200 result throws BusinessException. handleCustomerMsg routes pushed platform
 * messages by event type. Each handler stores a callback record, upserts the matching customer row
 * and places a CustomerDetailReq on the message's OrderSubmitReq. The only shared state is the
 * injected mappers and client; the class holds no mutable fields of its own.
 */
package cn.mirevo.electricity.customer.impl;

import cn.mirevo.customer.center.dto.req.CustomerDetailReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.customer.center.enums.electricity.YzMessageTypeEnum;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.customer.YZCustomerService;
import cn.mirevo.electricity.customer.dto.msg.CustomerAuthMobileMsg;
import cn.mirevo.electricity.customer.dto.msg.CustomerEventMsg;
import cn.mirevo.electricity.customer.dto.msg.CustomerMobileChangeMsg;
import cn.mirevo.electricity.customer.dto.msg.CustomerMsgEntity;
import cn.mirevo.electricity.customer.dto.msg.CustomerRelAddMsg;
import cn.mirevo.electricity.customer.dto.req.CustomerListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerQueryListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserInfoReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserReq;
import cn.mirevo.electricity.customer.dto.req.EleCustomerDetailReq;
import cn.mirevo.electricity.customer.dto.resp.CustomerAddressResp;
import cn.mirevo.electricity.customer.dto.resp.CustomerDetailResp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.entity.ElectricityCustomerInfo;
import cn.mirevo.electricity.dal.entity.ElectricityMsgCallbackRecord;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityCustomerInfoMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityMsgCallbackRecordMapper;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.auth.Token;
import com.youzan.cloud.open.sdk.core.client.core.YouZanClient;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanScrmCustomerList;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanScrmCustomerListPhone;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanScrmCustomerListYzopenid;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanUserOpenidGet;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanUsersInfoQuery;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListPhoneParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListPhoneResult;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListResult;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListYzopenidParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListYzopenidResult;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUserOpenidGetParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUserOpenidGetResult;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUsersInfoQueryParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUsersInfoQueryResult;
import com.youzan.cloud.open.sdk.gen.v1_0_1.api.YouzanScrmCustomerDetailGet;
import com.youzan.cloud.open.sdk.gen.v1_0_1.model.YouzanScrmCustomerDetailGetParams;
import com.youzan.cloud.open.sdk.gen.v1_0_1.model.YouzanScrmCustomerDetailGetResult;
import com.youzan.cloud.open.sdk.gen.v3_1_0.api.YouzanScrmCustomerGet;
import com.youzan.cloud.open.sdk.gen.v3_1_0.model.YouzanScrmCustomerGetParams;
import com.youzan.cloud.open.sdk.gen.v3_1_0.model.YouzanScrmCustomerGetResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 与有赞客户相关接口调用服务实现类
 */
@Service
public class YZCustomerServiceImpl implements YZCustomerService {
    private static final Logger log = LoggerFactory.getLogger(YZCustomerServiceImpl.class);

    /**
     * Supplies the shop relation row per shop id and platform, carrying the access token, appId
     * and bizId that every API call and every stored row depend on.
     */
    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;

    /**
     * Local customer table. Rows are found by shop and platform plus one of mobile, platform user
     * id or platform open id, or listed in bulk by open id or mobile for the batch
     * insert-or-update split.
     */
    @Resource
    private ElectricityCustomerInfoMapper customerInfoMapper;

    /**
     * Stores one record per handled push message, written before the customer row is touched so
     * the message is logged even if later steps return early.
     */
    @Resource
    private ElectricityMsgCallbackRecordMapper callbackRecordMapper;

    /**
     * Shared SDK client; each invoke call gets the API request object, a per-shop Token and the
     * result class to map the reply into.
     */
    @Resource
    private YouZanClient yzClient;

    /**
     * Every API-facing method calls this first, so a bad shop id or platform stops the call before
     * any remote request is made.
     */
    private ElectricityBizShopRelation getShopRelation(String shopId,Integer platform) {
        log.info("getShopRelation, shopId:{}, platform:{}", shopId, platform);
        // checkArgument throws IllegalArgumentException, not BusinessException, so callers see two
        // error types: a blank or whitespace-only shopId or a null platform fails here, and an
        // unknown pair fails below.
        Preconditions.checkArgument(StringUtils.isNotBlank(shopId), "店铺id不能为空");
        Preconditions.checkArgument(Objects.nonNull(platform), "平台值不能为空");
        ElectricityBizShopRelation electricityBizShopRelation =
                electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, platform);

        // Throwing instead of returning null lets each caller read the access token, appId and
        // bizId straight off the result with no null check of its own.
        if (Objects.isNull(electricityBizShopRelation)) {
            log.info("根据shopId:{},platform:{}未查询到记录", shopId, platform);
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "不合法的shopId和platform");
        } else {
            return electricityBizShopRelation;
        }
    }

    /**
     * 查询客户详情
     * @param req {@link EleCustomerDetailReq}
     * @return {@link CustomerDetailResp}
     */
    @Override
    public CustomerDetailResp queryYZCustomerDetail(EleCustomerDetailReq req) {
        log.info("queryYZCustomerDetail req: {}", req);
        // Validation runs before the shop lookup, so a malformed request fails without touching
        // the database or the API.
        req.validate();
        ElectricityBizShopRelation electricityBizShopRelation = getShopRelation(req.getShopId(), req.getPlatform());

        // The token is taken as stored on the relation row; this method neither checks its age nor
        // refreshes it, so an expired token surfaces as a failed call below.
        Token token = new Token(electricityBizShopRelation.getAccessToken());

        YouzanScrmCustomerGet youzanScrmCustomerGet = new YouzanScrmCustomerGet();
        YouzanScrmCustomerGetParams youzanScrmCustomerGetParams = new YouzanScrmCustomerGetParams();
        // The account object is attached to the params before its id and type are set; because the
        // params hold the same object reference, the setters that follow still reach the request.
        YouzanScrmCustomerGetParams.YouzanScrmCustomerGetParamsAccount youzanScrmCustomerGetParamsAccount = new YouzanScrmCustomerGetParams.YouzanScrmCustomerGetParamsAccount();
        youzanScrmCustomerGetParams.setAccount(youzanScrmCustomerGetParamsAccount);

        // 设置账户的id，也就是当其中的accountType为1,该id指的是有赞的userId
        youzanScrmCustomerGetParamsAccount.setAccountId(req.getAccountId());

        // 账户类型, 0有赞会员卡号; 1有赞会员id; 2微信union_id; 3微信open_id 当账户类型是1的时候，accountId指的是有赞的userId
        youzanScrmCustomerGetParamsAccount.setAccountType(req.getAccountType());

        youzanScrmCustomerGet.setAPIParams(youzanScrmCustomerGetParams);
        // Starting from null matters: when the SDK throws, the exception is printed and swallowed,
        // result stays null, and control lands in the else branch that throws BusinessException.
        YouzanScrmCustomerGetResult result = null;
        try {
            result = yzClient.invoke(youzanScrmCustomerGet, token, YouzanScrmCustomerGetResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        // Both a transport failure (null result) and any reply code other than 200 take the same
        // failure path, so callers cannot tell them apart from the thrown message.
        if (!Objects.isNull(result) && result.getCode() == 200) {
            YouzanScrmCustomerGetResult.YouzanScrmCustomerGetResultData data = result.getData();
            // Contact address and profile fields come from the API reply, not from the request;
            // only platform and shop id are echoed back from req.
            YouzanScrmCustomerGetResult.YouzanScrmCustomerGetResultContactaddress contactAddress = data.getContactAddress();

            CustomerDetailResp resp = new CustomerDetailResp();
            resp.setPlatform(req.getPlatform());
            resp.setShopId(req.getShopId());
            resp.setAppId(electricityBizShopRelation.getAppId());
            resp.setMobile(data.getMobile());
            resp.setName(data.getName());
            resp.setRemark(data.getRemark());
            // Gender arrives as a numeric wrapper and is narrowed with intValue() for both the
            // response and the stored row.
            resp.setGender(data.getGender().intValue());
            resp.setSourceChannel(data.getSourceChannel());

            // The address parts are collected into a CustomerAddressResp only so transAddress()
            // can produce the single address string used by both the response and the customer
            // row.
            CustomerAddressResp addressResp = new CustomerAddressResp();
            addressResp.setAddress(contactAddress.getAddress());
            addressResp.setProvince(contactAddress.getProvince());
            addressResp.setCity(contactAddress.getCity());
            addressResp.setCounty(contactAddress.getCounty());
            addressResp.setAreaCode(contactAddress.getAreaCode());
            resp.setAddress(addressResp.transAddress());
            log.info("queryYZCustomerDetail get resp： {}", resp);

            // The local row is matched on the mobile the API returned, not on the accountId in the
            // request, so two account ids sharing one mobile update the same row.
            ElectricityCustomerInfo electricityCustomerInfo = customerInfoMapper.queryCustomerInfoByMobile(req.getShopId(), req.getPlatform(), data.getMobile());
            // No row for this shop, platform and mobile yet: a new row is built with ownership
            // fields from the shop relation, isDeleted and isSync both 0, and create and update
            // times set to now.
            if (electricityCustomerInfo == null) {
                electricityCustomerInfo = new ElectricityCustomerInfo();
                electricityCustomerInfo.setPlatform(req.getPlatform());
                electricityCustomerInfo.setShopId(req.getShopId());
                electricityCustomerInfo.setAppId(electricityBizShopRelation.getAppId());
                electricityCustomerInfo.setBizId(electricityBizShopRelation.getBizId());
                electricityCustomerInfo.setMobile(data.getMobile());
                electricityCustomerInfo.setName(data.getName());
                electricityCustomerInfo.setRemark(data.getRemark());
                electricityCustomerInfo.setGender(data.getGender().intValue());
                electricityCustomerInfo.setAddress(addressResp.transAddress());
                electricityCustomerInfo.setSourceChannel(data.getSourceChannel());
                electricityCustomerInfo.setIsDeleted(0);
                electricityCustomerInfo.setIsSync(0);
                electricityCustomerInfo.setCreateTime(new Date());
                electricityCustomerInfo.setUpdateTime(new Date());
                customerInfoMapper.insertSelective(electricityCustomerInfo);
            } else {
                // 更新用户信息
                electricityCustomerInfo.setMobile(data.getMobile());
                // The update keeps the row's own platform, shop, appId, bizId and create time and
                // overwrites only the profile fields and update time.
                electricityCustomerInfo.setName(data.getName());
                electricityCustomerInfo.setRemark(data.getRemark());
                electricityCustomerInfo.setGender(data.getGender().intValue());
                electricityCustomerInfo.setAddress(addressResp.transAddress());
                electricityCustomerInfo.setSourceChannel(data.getSourceChannel());
                electricityCustomerInfo.setUpdateTime(new Date());
                customerInfoMapper.updateByPrimaryKeySelective(electricityCustomerInfo);
            }
            // The response is returned only after the insert or update; a mapper exception
            // propagates and the caller gets no response.
            return resp;

        } else {
            // Reached both when the SDK threw (result null) and when the reply code was not 200.
            log.info("根据shopId:{},platform:{} 调取有赞接口获取客户信息失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口获取客户信息失败");
        }
    }

    /**
     * 通过有赞userId获取有赞开发者openId
     * @param req 请求参数
     * @return 有赞openId
     */
    @Override
    public String getYZOpenId(CustomerUserReq req) {
        log.info("getYZOpenId get userId: {}, shopId: {}, platform: {}", req.getUserId(), req.getShopId(), req.getPlatform());
        // Only userId is checked here; shopId and platform are checked inside getShopRelation.
        Preconditions.checkArgument(Objects.nonNull(req.getUserId()), "userId不能为空");
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanUserOpenidGet youzanUserOpenidGet = new YouzanUserOpenidGet();
        //API 请求参数
        YouzanUserOpenidGetParams youzanUserOpenidGetParams = new YouzanUserOpenidGetParams();
        youzanUserOpenidGetParams.setUserId(req.getUserId());
        youzanUserOpenidGet.setAPIParams(youzanUserOpenidGetParams);

        YouzanUserOpenidGetResult result = null;
        try {
            // An SDKException is printed and swallowed, leaving result null and sending control to
            // the failure branch.
            result = yzClient.invoke(youzanUserOpenidGet, token, YouzanUserOpenidGetResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        if (!Objects.isNull(result) && result.getCode() == 200) {
            YouzanUserOpenidGetResult.YouzanUserOpenidGetResultData data = result.getData();
            // 有赞用户ID
            Long yzUserId = data.getUserId();
            // 店铺级别的ID
            String yzOpenId = data.getYzOpenId();
            log.info("getYZOpenId get yzUserId: {}, yzOpenId: {}", yzUserId, yzOpenId);
            // 更新已存在的有赞客户信息
            ElectricityCustomerInfo electricityCustomerInfo = customerInfoMapper.queryCustomerInfoByPlatformUserId(req.getShopId(), req.getPlatform(), yzUserId);
            // The row is found by the user id in the API reply. When none matches, the open id is
            // still returned but nothing is stored, so this method never creates rows.
            if (electricityCustomerInfo != null) {
                electricityCustomerInfo.setPlatformOpenId(yzOpenId);
                electricityCustomerInfo.setUpdateTime(new Date());
                customerInfoMapper.updateByPrimaryKeySelective(electricityCustomerInfo);
            }
            // The returned open id is the value passed as yzOpenId to queryYZCustomerDetailInfo
            // and getCustomerDetailByYZOpenId.
            return yzOpenId;
        } else {
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }
    }


    /**
     * 获取有赞客户的详情信息
     * @param req CustomerReq
     * @return {@link CustomerDetailResp}
     */
    @Override
    public CustomerDetailResp queryYZCustomerDetailInfo(CustomerReq req) {
        log.info("queryYZCustomerDetailInfo get yzOpenId: {}, shopId: {}, platform: {}", req.getYzOpenId(), req.getShopId(), req.getPlatform());
        // The check is only for null, so an empty string passes here and goes to the API as the
        // open id.
        Preconditions.checkArgument(Objects.nonNull(req.getYzOpenId()), "openId不能为空");
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanScrmCustomerDetailGet youzanScrmCustomerDetailGet = new YouzanScrmCustomerDetailGet();
        //API 请求参数
        YouzanScrmCustomerDetailGetParams youzanScrmCustomerDetailGetParams = new YouzanScrmCustomerDetailGetParams();
        // 需要返回的信息分组
        String fields = "user_base,tags,benefit_cards,benefit_level,benefit_rights,credit,behavior,giftcard,prepaid,coupon";
        // The groups are sent as one comma-separated string; below, only mobile, gender, name,
        // remark, WeChat id, nickname, avatar and the province, city and county names are read.
        youzanScrmCustomerDetailGetParams.setFields(fields);
        youzanScrmCustomerDetailGetParams.setYzOpenId(req.getYzOpenId());
        youzanScrmCustomerDetailGet.setAPIParams(youzanScrmCustomerDetailGetParams);

        YouzanScrmCustomerDetailGetResult result = null;
        try {
            // A swallowed SDKException leaves result null, which leads to the failure branch
            // below.
            result = yzClient.invoke(youzanScrmCustomerDetailGet, token, YouzanScrmCustomerDetailGetResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        if (!Objects.isNull(result) && result.getCode() == 200) {
            YouzanScrmCustomerDetailGetResult.YouzanScrmCustomerDetailGetResultData data = result.getData();
            // The address is plain concatenation with no separator, skipping blank parts: province
            // "P", blank city and county "D" give "PD"; all three blank give "".
            String address = "";
            if (StringUtils.isNotBlank(data.getProvinceName())) {
                address = data.getProvinceName();
            }
            if (StringUtils.isNotBlank(data.getCityName())) {
                address = address + data.getCityName();
            }
            if (StringUtils.isNotBlank(data.getCountyName())) {
                address = address + data.getCountyName();
            }
            // 查询客户是否存在
            ElectricityCustomerInfo customerInfo = customerInfoMapper.queryCustomerInfoByPlatformOpenId(req.getShopId(), req.getPlatform(), req.getYzOpenId());
            // The lookup uses the open id from the request, so the insert branch records that same
            // id as the row's platform open id.
            if (customerInfo == null) {
                // 保存
                customerInfo = new ElectricityCustomerInfo();
                customerInfo.setBizId(relation.getBizId());
                customerInfo.setPlatform(req.getPlatform());
                customerInfo.setShopId(req.getShopId());
                customerInfo.setAppId(relation.getAppId());
                customerInfo.setPlatformOpenId(req.getYzOpenId());
                customerInfo.setCreateTime(new Date());
                customerInfo.setUpdateTime(new Date());
                customerInfo.setIsDeleted(0);
                customerInfo.setIsSync(0);

                // Mobile is set only when non-blank: on insert the field stays unset, and on
                // update (below) an earlier stored mobile survives a reply with no mobile.
                if (StringUtils.isNotBlank(data.getMobile())) {
                    customerInfo.setMobile(data.getMobile());
                }
                customerInfo.setGender(data.getGender().intValue());
                customerInfo.setName(data.getName());
                customerInfo.setRemark(data.getRemark());
                customerInfo.setWxId(data.getWeiXin());
                customerInfo.setWxNickname(data.getWxNickname());
                customerInfo.setWxAvatar(data.getWxAvatar());
                customerInfo.setAddress(address);
                customerInfoMapper.insertSelective(customerInfo);
            } else {
                if (StringUtils.isNotBlank(data.getMobile())) {
                    customerInfo.setMobile(data.getMobile());
                }
                // Unlike mobile, these fields are overwritten unconditionally, so a null from the
                // API replaces a stored value.
                customerInfo.setGender(data.getGender().intValue());
                customerInfo.setName(data.getName());
                customerInfo.setRemark(data.getRemark());
                customerInfo.setWxId(data.getWeiXin());
                customerInfo.setWxNickname(data.getWxNickname());
                customerInfo.setWxAvatar(data.getWxAvatar());
                customerInfo.setAddress(address);
                customerInfo.setUpdateTime(new Date());
                customerInfoMapper.updateByPrimaryKeySelective(customerInfo);
            }
            // 构建返回值
            CustomerDetailResp resp = new CustomerDetailResp();
            // The response is built from the reply, not from the stored row, so it carries the raw
            // mobile even when that mobile was blank and therefore not stored.
            resp.setPlatform(req.getPlatform());
            resp.setShopId(req.getShopId());
            resp.setAppId(relation.getAppId());
            resp.setMobile(data.getMobile());
            resp.setGender(data.getGender().intValue());
            resp.setName(data.getName());
            resp.setRemark(data.getRemark());
            resp.setWxId(data.getWeiXin());
            resp.setWxNickName(data.getWxNickname());
            resp.setWxAvatar(data.getWxAvatar());
            resp.setAddress(address);
            return resp;
        } else {
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }
    }

    /**
     * Fetches one page of the shop's customer list, writes the paging result back into the
     * request, batch-inserts unseen open ids and batch-updates known ones, and returns one
     * response per record, or null when the page is empty.
     */
    @Override
    public List<CustomerDetailResp> getYZCustomerList(CustomerListReq req) {
        log.info("getYZCustomerList get shopId: {}, platform: {}", req.getShopId(), req.getPlatform());
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanScrmCustomerList youzanScrmCustomerList = new YouzanScrmCustomerList();
        //API 请求参数
        YouzanScrmCustomerListParams youzanScrmCustomerListParams = new YouzanScrmCustomerListParams();
        // With no pageDto the first page of 20 customers is requested, and no paging information
        // is written back afterwards.
        if (req.getPageDto() == null) {
            youzanScrmCustomerListParams.setPageNo(1);
            youzanScrmCustomerListParams.setPageSize(20);
        } else {
            // 分页查询
            youzanScrmCustomerListParams.setPageNo(req.getPageDto().getPageNum());
            // pageNum and pageSize are passed through as given, with no range check here.
            youzanScrmCustomerListParams.setPageSize(req.getPageDto().getPageSize());
        }
        // 可选参数，hasMobile为1时仅返回有手机号的客户
        if (Objects.nonNull(req.getHasMobile())) {
            // 1 maps to true and any other non-null value to false; null leaves the parameter
            // unset on the request.
            youzanScrmCustomerListParams.setHasMobile(req.getHasMobile() == 1);
        }
        youzanScrmCustomerList.setAPIParams(youzanScrmCustomerListParams);
        YouzanScrmCustomerListResult result = null;
        try {
            result = yzClient.invoke(youzanScrmCustomerList, token, YouzanScrmCustomerListResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        if (!Objects.isNull(result) && result.getCode() == 200) {
            YouzanScrmCustomerListResult.YouzanScrmCustomerListResultData data = result.getData();
            // total is narrowed to int before being written into the caller's pageDto.
            Integer total = data.getTotal().intValue();
            Integer pageNo = data.getPageNo();
            // 更新分页信息
            if (req.getPageDto() != null) {
                // The paging outcome reaches the caller only by mutating req.getPageDto(); the
                // returned list carries no count.
                req.getPageDto().setCount(total);
                req.getPageDto().setPageNum(pageNo);
            }
            // A null or empty record list skips all storage and makes the method return null, not
            // an empty list.
            List<YouzanScrmCustomerListResult.YouzanScrmCustomerListResultRecordlist> recordList = data.getRecordList();
            log.info("getYZCustomerList get recordList: {}", recordList);
            if (CollectionUtils.isNotEmpty(recordList)) {
                // 将获取到的客户信息进行存储
                List<ElectricityCustomerInfo> customerInfos = Lists.newArrayList();
                // Two lists are filled side by side, one entity and one response per record in the
                // same order; the entities feed the storage split below, the responses are
                // returned.
                List<CustomerDetailResp> respList = Lists.newArrayList();

                for (YouzanScrmCustomerListResult.YouzanScrmCustomerListResultRecordlist customerListResultRecordlist : recordList) {
                    // 获取各个字段
                    Integer gender = customerListResultRecordlist.getGender().intValue();
                    // The list reply gives only show name, mobile, gender and open id, so rows
                    // written from it carry nothing else.
                    String showName = customerListResultRecordlist.getShowName();
                    String mobile = customerListResultRecordlist.getMobile();
                    String yzOpenId = customerListResultRecordlist.getYzOpenId();
                    // 存储有赞客户信息
                    ElectricityCustomerInfo customerInfo = new ElectricityCustomerInfo();
                    // Each entity gets ownership fields from the shop relation and fresh create
                    // and update times; in the update batch these values are handed to
                    // updateCustomerInfoList as well.
                    customerInfo.setBizId(relation.getBizId());
                    customerInfo.setPlatform(req.getPlatform());
                    customerInfo.setShopId(req.getShopId());
                    customerInfo.setAppId(relation.getAppId());
                    customerInfo.setMobile(mobile);
                    customerInfo.setName(showName);
                    customerInfo.setGender(gender);
                    customerInfo.setPlatformOpenId(yzOpenId);
                    customerInfo.setCreateTime(new Date());
                    customerInfo.setUpdateTime(new Date());
                    customerInfo.setIsDeleted(0);
                    customerInfo.setIsSync(0);
                    customerInfos.add(customerInfo);

                    CustomerDetailResp resp = new CustomerDetailResp();
                    resp.setPlatform(req.getPlatform());
                    resp.setShopId(req.getShopId());
                    resp.setAppId(relation.getAppId());
                    resp.setMobile(mobile);
                    resp.setName(showName);
                    resp.setGender(gender);
                    resp.setOpenId(yzOpenId);
                    respList.add(resp);
                }
                // 获取已存储的客户信息
                List<String> hasPlatformOpenId = customerInfoMapper.queryAllPlatformOpenId(req.getShopId(), req.getPlatform());

                // The stored list holds every open id already saved for this shop and platform,
                // loaded in full on each call; the new list holds the open ids of this page.
                List<String> newPlatformOpenId = customerInfos.stream().map(ElectricityCustomerInfo::getPlatformOpenId).collect(Collectors.toList());

                // 获取两个数组中共同的元素，表示新获取的客户数据中有部分存在于已保存的客户数据中
                hasPlatformOpenId.retainAll(newPlatformOpenId);
                // retainAll mutates the mapper's list, so that list must be modifiable. Example:
                // stored [a, b, c] and page [b, d] leave has = [b] and new = [d], so d is
                // inserted, b is updated, and a and c are untouched.
                newPlatformOpenId.removeAll(hasPlatformOpenId);

                log.info("getYZCustomerList get hasPlatformOpenId: {}, newPlatformOpenId: {}", hasPlatformOpenId, newPlatformOpenId);

                // 对新获取的客户信息进行存储
                List<ElectricityCustomerInfo> lastCustomerInfos = customerInfos.stream().filter(a -> newPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                // The batch insert runs only when some page records were never stored, so an
                // all-known page makes no insert call.
                if (CollectionUtils.isNotEmpty(lastCustomerInfos)) {
                    customerInfoMapper.insertCustomerInfoList(lastCustomerInfos);
                }
                // 对之前就存在的客户信息进行更新
                List<ElectricityCustomerInfo> hasCustomerInfos = customerInfos.stream().filter(a -> hasPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                // Records whose open id is already stored go through the batch update instead,
                // which keeps a re-fetched page from adding a second row per known open id.
                if (CollectionUtils.isNotEmpty(hasCustomerInfos)) {
                    customerInfoMapper.updateCustomerInfoList(hasCustomerInfos);
                }
                return respList;
            }
            // Reached when the API succeeded but returned no records.
            return null;
        } else {
            // Reached when the SDK threw or the reply code was not 200.
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }
    }

    /**
     * 根据手机号获取客户信息
     * @param req 请求参数
     */
    @Override
    public List<CustomerDetailResp>  getCustomerDetailByMobiles(CustomerQueryListReq req) {
        log.info("getCustomerDetailByMobiles get shopId: {}, platform: {}", req.getShopId(), req.getPlatform());
        // The ids are the phone numbers to look up; an empty or null list fails before the shop
        // lookup.
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(req.getIds()), "手机号不能为空");
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanScrmCustomerListPhone youzanScrmCustomerListPhone = new YouzanScrmCustomerListPhone();
        //API 请求参数
        YouzanScrmCustomerListPhoneParams youzanScrmCustomerListPhoneParams = new YouzanScrmCustomerListPhoneParams();
        // The phone list is sent as given in one request, without splitting into batches.
        youzanScrmCustomerListPhoneParams.setPhones(req.getIds());
        youzanScrmCustomerListPhone.setAPIParams(youzanScrmCustomerListPhoneParams);
        YouzanScrmCustomerListPhoneResult result = null;
        try {
            result = yzClient.invoke(youzanScrmCustomerListPhone, token, YouzanScrmCustomerListPhoneResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        // A swallowed SDKException leaves result null, so this branch is skipped and
        // BusinessException is thrown.
        if (!Objects.isNull(result) && result.getCode() == 200) {
            List<YouzanScrmCustomerListPhoneResult.YouzanScrmCustomerListPhoneResultData> data = result.getData();
            // An empty reply returns null without touching the table.
            if (CollectionUtils.isNotEmpty(data)) {
                // 将获取到的客户信息进行存储
                List<ElectricityCustomerInfo> customerInfos = Lists.newArrayList();
                List<CustomerDetailResp> respList = Lists.newArrayList();
                for (YouzanScrmCustomerListPhoneResult.YouzanScrmCustomerListPhoneResultData resultData : data) {
                    // Remark comes from the label block; mobile, WeChat id and nickname come from
                    // the social block.
                    YouzanScrmCustomerListPhoneResult.YouzanScrmCustomerListPhoneResultLabelinfo labelInfo = resultData.getLabelInfo();
                    YouzanScrmCustomerListPhoneResult.YouzanScrmCustomerListPhoneResultSocialinfo socialInfo = resultData.getSocialInfo();
                    String yzOpenId = resultData.getYzOpenId();
                    String remark = labelInfo.getRemark();
                    String mobile = socialInfo.getMobile();
                    String wxId = socialInfo.getWeixin();
                    String wxNickName = socialInfo.getWxNickname();

                    // 存储有赞客户信息
                    ElectricityCustomerInfo customerInfo = new ElectricityCustomerInfo();
                    // Rows built from this reply carry no name, gender or address, since the phone
                    // lookup reply as read here supplies none.
                    customerInfo.setBizId(relation.getBizId());
                    customerInfo.setPlatform(req.getPlatform());
                    customerInfo.setShopId(req.getShopId());
                    customerInfo.setAppId(relation.getAppId());
                    customerInfo.setMobile(mobile);
                    customerInfo.setRemark(remark);
                    customerInfo.setPlatformOpenId(yzOpenId);
                    customerInfo.setWxId(wxId);
                    customerInfo.setWxNickname(wxNickName);
                    customerInfo.setUpdateTime(new Date());
                    customerInfo.setCreateTime(new Date());
                    customerInfo.setIsDeleted(0);
                    customerInfo.setIsSync(0);
                    customerInfos.add(customerInfo);

                    CustomerDetailResp resp = new CustomerDetailResp();
                    resp.setPlatform(req.getPlatform());
                    resp.setShopId(req.getShopId());
                    resp.setAppId(relation.getAppId());
                    resp.setMobile(mobile);
                    resp.setRemark(remark);
                    resp.setWxId(wxId);
                    resp.setWxNickName(wxNickName);
                    resp.setOpenId(yzOpenId);
                    respList.add(resp);
                }
                // 获取已存储的客户信息
                List<String> hasMobiles = customerInfoMapper.queryAllMobiles(req.getShopId(), req.getPlatform());

                // Here rows are matched by mobile, not by open id: known mobiles are updated and
                // unknown ones inserted.
                List<String> newMobiles = customerInfos.stream().map(ElectricityCustomerInfo::getMobile).collect(Collectors.toList());

                // 获取两个数组中共同的元素，表示新获取的客户数据中有部分存在于已保存的客户数据中
                hasMobiles.retainAll(newMobiles);
                // Example: stored mobiles [m1, m2] and returned [m2, m3] leave has = [m2] and new
                // = [m3]; m3's record is inserted and m2's is updated.
                newMobiles.removeAll(hasMobiles);

                log.info("getYZCustomerList get hasMobiles: {}, newMobile: {}", hasMobiles, newMobiles);

                // 对新获取的客户信息进行存储
                List<ElectricityCustomerInfo> lastCustomerInfos = customerInfos.stream().filter(a -> newMobiles.contains(a.getMobile())).collect(Collectors.toList());
                // Runs only when the reply holds at least one mobile not yet stored for this shop
                // and platform.
                if (CollectionUtils.isNotEmpty(lastCustomerInfos)) {
                    customerInfoMapper.insertCustomerInfoList(lastCustomerInfos);
                }
                // 对之前就存在的客户信息进行更新
                List<ElectricityCustomerInfo> hasCustomerInfos = customerInfos.stream().filter(a -> hasMobiles.contains(a.getMobile())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(hasCustomerInfos)) {
                    customerInfoMapper.updateCustomerInfoList(hasCustomerInfos);
                }
                // One response per returned customer, in reply order, whether it was inserted or
                // updated.
                return respList;
            } else {
                return null;
            }
        } else {
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }

    }

    /**
     * 根据YZOpenId获取客户信息
     * @param req 请求参数
     */
    @Override
    public List<CustomerDetailResp>  getCustomerDetailByYZOpenId(CustomerQueryListReq req) {
        log.info("getCustomerDetailByYZOpenId get shopId: {}, platform: {}", req.getShopId(), req.getPlatform());
        // The ids here are open ids and are passed as such to the API; an empty or null list fails
        // before the shop lookup.
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(req.getIds()), "手机号不能为空");
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanScrmCustomerListYzopenid youzanScrmCustomerListYzopenid = new YouzanScrmCustomerListYzopenid();
        //API 请求参数
        YouzanScrmCustomerListYzopenidParams youzanScrmCustomerListYzopenidParams = new YouzanScrmCustomerListYzopenidParams();
        // The whole open id list goes out in one request.
        youzanScrmCustomerListYzopenidParams.setYzOpenIds(req.getIds());
        youzanScrmCustomerListYzopenid.setAPIParams(youzanScrmCustomerListYzopenidParams);
        YouzanScrmCustomerListYzopenidResult result = null;
        try {
            result = yzClient.invoke(youzanScrmCustomerListYzopenid, token, YouzanScrmCustomerListYzopenidResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        // A null result from a swallowed SDKException and a non-200 code both lead to
        // BusinessException.
        if (!Objects.isNull(result) && result.getCode() == 200) {
            List<YouzanScrmCustomerListYzopenidResult.YouzanScrmCustomerListYzopenidResultData> data = result.getData();
            if (CollectionUtils.isNotEmpty(data)) {
                // 将获取到的客户信息进行存储
                List<ElectricityCustomerInfo> customerInfos = Lists.newArrayList();
                List<CustomerDetailResp> respList = Lists.newArrayList();
                // Same field mapping as the phone-based lookup: remark from the label block,
                // contact and WeChat fields from the social block.
                for (YouzanScrmCustomerListYzopenidResult.YouzanScrmCustomerListYzopenidResultData resultData : data) {
                    YouzanScrmCustomerListYzopenidResult.YouzanScrmCustomerListYzopenidResultLabelinfo labelInfo = resultData.getLabelInfo();
                    YouzanScrmCustomerListYzopenidResult.YouzanScrmCustomerListYzopenidResultSocialinfo socialInfo = resultData.getSocialInfo();
                    String yzOpenId = resultData.getYzOpenId();
                    String remark = labelInfo.getRemark();
                    String mobile = socialInfo.getMobile();
                    String wxId = socialInfo.getWeixin();
                    String wxNickName = socialInfo.getWxNickname();

                    // 存储有赞客户信息
                    ElectricityCustomerInfo customerInfo = new ElectricityCustomerInfo();
                    customerInfo.setBizId(relation.getBizId());
                    customerInfo.setPlatform(req.getPlatform());
                    customerInfo.setShopId(req.getShopId());
                    customerInfo.setAppId(relation.getAppId());
                    customerInfo.setMobile(mobile);
                    customerInfo.setRemark(remark);
                    customerInfo.setPlatformOpenId(yzOpenId);
                    customerInfo.setWxId(wxId);
                    customerInfo.setWxNickname(wxNickName);
                    customerInfo.setUpdateTime(new Date());
                    customerInfo.setCreateTime(new Date());
                    customerInfo.setIsDeleted(0);
                    customerInfo.setIsSync(0);
                    customerInfos.add(customerInfo);

                    CustomerDetailResp resp = new CustomerDetailResp();
                    resp.setPlatform(req.getPlatform());
                    resp.setShopId(req.getShopId());
                    resp.setAppId(relation.getAppId());
                    resp.setMobile(mobile);
                    resp.setRemark(remark);
                    resp.setWxId(wxId);
                    resp.setWxNickName(wxNickName);
                    resp.setOpenId(yzOpenId);
                    respList.add(resp);
                }
                // 获取已存储的客户信息
                List<String> hasPlatformOpenId = customerInfoMapper.queryAllPlatformOpenId(req.getShopId(), req.getPlatform());

                // Unlike the phone-based lookup, this split matches on platform open id, the value
                // the request was keyed by.
                List<String> newPlatformOpenId = customerInfos.stream().map(ElectricityCustomerInfo::getPlatformOpenId).collect(Collectors.toList());

                // 获取两个数组中共同的元素，表示新获取的客户数据中有部分存在于已保存的客户数据中
                hasPlatformOpenId.retainAll(newPlatformOpenId);
                // Example: stored [a, b] and returned [b, c] leave has = [b] and new = [c], so c
                // is inserted and b updated.
                newPlatformOpenId.removeAll(hasPlatformOpenId);

                log.info("getYZCustomerList get hasPlatformOpenId: {}, newPlatformOpenId: {}", hasPlatformOpenId, newPlatformOpenId);

                // 对新获取的客户信息进行存储
                List<ElectricityCustomerInfo> lastCustomerInfos = customerInfos.stream().filter(a -> newPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                // The batch insert is skipped when every returned open id is already stored.
                if (CollectionUtils.isNotEmpty(lastCustomerInfos)) {
                    customerInfoMapper.insertCustomerInfoList(lastCustomerInfos);
                }
                // 对之前就存在的客户信息进行更新
                List<ElectricityCustomerInfo> hasCustomerInfos = customerInfos.stream().filter(a -> hasPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(hasCustomerInfos)) {
                    customerInfoMapper.updateCustomerInfoList(hasCustomerInfos);
                }
                return respList;
            } else {
                // An empty reply returns null with no database writes.
                return null;
            }
        } else {
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }
    }

    /**
     * 多种方式获取有赞客户信息
     * @param req 请求参数
     * @return {@link CustomerDetailResp}
     */
    @Override
    public List<CustomerDetailResp>  getUserInfo(CustomerUserInfoReq req) {
        log.info("getCustomerDetailByYZOpenId get shopId: {}, platform: {}, req: {}", req.getShopId(), req.getPlatform(), req);
        // validate() is defined on the request and runs before the shop lookup.
        req.validate();
        ElectricityBizShopRelation relation = getShopRelation(req.getShopId(), req.getPlatform());
        Token token = new Token(relation.getAccessToken());
        YouzanUsersInfoQuery youzanUsersInfoQuery = new YouzanUsersInfoQuery();
        //API 请求参数
        YouzanUsersInfoQueryParams youzanUsersInfoQueryParams = new YouzanUsersInfoQueryParams();
        // Each lookup key is sent only when non-blank, so several keys can go out together in one
        // query.
        if (StringUtils.isNotBlank(req.getYzOpenId())) {
            youzanUsersInfoQueryParams.setYzOpenId(req.getYzOpenId());
        }
        if (StringUtils.isNotBlank(req.getMobile())) {
            youzanUsersInfoQueryParams.setMobile(req.getMobile());
        }
        if (StringUtils.isNotBlank(req.getWxUnionId())) {
            youzanUsersInfoQueryParams.setWeixinUnionId(req.getWxUnionId());
        }
        // openIdType is sent only together with a WeChat open id; on its own it is never set.
        if (StringUtils.isNotBlank(req.getWxOpenId())) {
            youzanUsersInfoQueryParams.setOpenIdType(req.getOpenIdType());
            youzanUsersInfoQueryParams.setWeixinOpenId(req.getWxOpenId());
        }
        // The result type list is optional and passed through unchanged when present.
        if (CollectionUtils.isNotEmpty(req.getResultTypeList())) {
            youzanUsersInfoQueryParams.setResultTypeList(req.getResultTypeList());
        }

        youzanUsersInfoQuery.setAPIParams(youzanUsersInfoQueryParams);
        YouzanUsersInfoQueryResult result = null;
        try {
            // A swallowed SDKException leaves result null, which leads to BusinessException below.
            result = yzClient.invoke(youzanUsersInfoQuery, token, YouzanUsersInfoQueryResult.class);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        if (!Objects.isNull(result) && result.getCode() == 200) {
            YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultData data = result.getData();
            List<YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultUserlist> userList = data.getUserList();
            // A successful reply with no users returns null without writing anything.
            if (CollectionUtils.isNotEmpty(userList)) {
                // 将获取到的客户信息进行存储
                List<ElectricityCustomerInfo> customerInfos = Lists.newArrayList();
                List<CustomerDetailResp> respList = Lists.newArrayList();
                for (YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultUserlist user : userList) {
                    // Any of the four info blocks may be missing; each is guarded, so a missing
                    // block leaves its fields unset on both the entity and the response.
                    YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultWechatinfo wechatInfo = user.getWechatInfo();
                    YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultPrimitiveinfo primitiveInfo = user.getPrimitiveInfo();
                    YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultMobileinfo mobileInfo = user.getMobileInfo();
                    YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultPlatforminfo platformInfo = user.getPlatformInfo();

                    // 构建用户数据
                    ElectricityCustomerInfo customerInfo = new ElectricityCustomerInfo();
                    // Ownership and bookkeeping fields are set before the optional blocks, so
                    // every entity has them whatever the reply holds.
                    customerInfo.setBizId(relation.getBizId());
                    customerInfo.setPlatform(req.getPlatform());
                    customerInfo.setShopId(req.getShopId());
                    customerInfo.setAppId(relation.getAppId());
                    customerInfo.setUpdateTime(new Date());
                    customerInfo.setCreateTime(new Date());
                    customerInfo.setIsDeleted(0);
                    customerInfo.setIsSync(0);

                    CustomerDetailResp resp = new CustomerDetailResp();
                    resp.setPlatform(req.getPlatform());
                    resp.setShopId(req.getShopId());
                    resp.setAppId(relation.getAppId());
                    // 获取微信信息
                    if (Objects.nonNull(wechatInfo)) {
                        // The union id is stored and returned only when the WeChat block is
                        // present.
                        customerInfo.setWxUnionId(wechatInfo.getUnionId());
                        resp.setWxUnionId(wechatInfo.getUnionId());
                    }
                    // 获取基本信息
                    if (Objects.nonNull(primitiveInfo)) {
                        // Gender is passed through without conversion here, unlike the other
                        // lookups that narrow it with intValue().
                        customerInfo.setGender(primitiveInfo.getGender());
                        customerInfo.setName(primitiveInfo.getNickName());
                        // The platform open id comes only from this block, so a user without
                        // primitive info enters the storage split below with a null open id.
                        customerInfo.setPlatformOpenId(primitiveInfo.getYzOpenId());
                        // This address is country, province and city joined with no separator:
                        // country "C", blank province and city "X" give "CX"; there is no county
                        // part.
                        String address = "";
                        if (StringUtils.isNotBlank(primitiveInfo.getCountry())) {
                            address = address + primitiveInfo.getCountry();
                        }
                        if (StringUtils.isNotBlank(primitiveInfo.getProvince())) {
                            address = address + primitiveInfo.getProvince();
                        }
                        if (StringUtils.isNotBlank(primitiveInfo.getCity())) {
                            address = address + primitiveInfo.getCity();
                        }
                        customerInfo.setAddress(address);

                        resp.setGender(primitiveInfo.getGender());
                        resp.setName(primitiveInfo.getNickName());
                        resp.setOpenId(primitiveInfo.getYzOpenId());
                        resp.setAddress(address);
                    }
                    // 获取手机号
                    if (Objects.nonNull(mobileInfo)) {
                        // Mobile is stored and returned only when the mobile block is present.
                        customerInfo.setMobile(mobileInfo.getMobile());
                        resp.setMobile(mobileInfo.getMobile());
                    }
                    // 获取平台信息
                    if (Objects.nonNull(platformInfo)) {
                        // The WeChat open id comes from the platform block, separate from the
                        // union id taken from the WeChat block.
                        customerInfo.setWxOpenId(platformInfo.getWeixinOpenId());
                        resp.setWxOpenId(platformInfo.getWeixinOpenId());
                    }
                    // Entity and response are added even when every info block was missing, so the
                    // two lists stay the same length as userList.
                    customerInfos.add(customerInfo);
                    respList.add(resp);
                }
                // 获取已存储的客户信息
                List<String> hasPlatformOpenId = customerInfoMapper.queryAllPlatformOpenId(req.getShopId(), req.getPlatform());

                // The split matches on platform open id, as in the list and open id lookups.
                List<String> newPlatformOpenId = customerInfos.stream().map(ElectricityCustomerInfo::getPlatformOpenId).collect(Collectors.toList());

                // 获取两个数组中共同的元素，表示新获取的客户数据中有部分存在于已保存的客户数据中
                hasPlatformOpenId.retainAll(newPlatformOpenId);
                // Example: stored [a] and returned [a, b] leave has = [a] and new = [b]; b's row
                // is inserted and a's is updated.
                newPlatformOpenId.removeAll(hasPlatformOpenId);

                log.info("getYZCustomerList get hasPlatformOpenId: {}, newPlatformOpenId: {}", hasPlatformOpenId, newPlatformOpenId);

                // 对新获取的客户信息进行存储
                List<ElectricityCustomerInfo> lastCustomerInfos = customerInfos.stream().filter(a -> newPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                // The batch insert runs only when some returned user has an open id not already
                // stored.
                if (CollectionUtils.isNotEmpty(lastCustomerInfos)) {
                    customerInfoMapper.insertCustomerInfoList(lastCustomerInfos);
                }
                // 对之前就存在的客户信息进行更新
                List<ElectricityCustomerInfo> hasCustomerInfos = customerInfos.stream().filter(a -> hasPlatformOpenId.contains(a.getPlatformOpenId())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(hasCustomerInfos)) {
                    customerInfoMapper.updateCustomerInfoList(hasCustomerInfos);
                }
                // Responses follow the order of userList.
                return respList;
            } else {
                return null;
            }
        } else {
            log.info("根据shopId:{},platform:{} 调取有赞接口失败", req.getShopId(), req.getPlatform());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调取有赞接口失败");
        }
    }


    /**
     * With rollbackFor Exception, any exception in a handler rolls back every mapper write made in
     * this call, including the callback record. The handlers are called on this object, not
     * through the Spring proxy, so they join this transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void handleCustomerMsg(PlatformMsgDto platformMsgDto) {
        // Messages for any other platform are dropped with no record and no log.
        if (PlatformEnum.YOU_ZAN.getValue() == platformMsgDto.getPlatform()) {

            // An event type with no enum entry returns here before anything is stored.
            YzMessageTypeEnum yzMessageTypeEnum = YzMessageTypeEnum.get(platformMsgDto.getEventType());
            if (yzMessageTypeEnum == null) {
                return;
            }

            // Each case parses platformMsgDto.getMsg() into its own message type; the three upsert
            // handlers then write a callback record and a customer row.
            switch (yzMessageTypeEnum) {
                case SCRM_CUSTOMER_EVENT:
                    handleScrmCustomerEvent(platformMsgDto, yzMessageTypeEnum);
                    break;

                case OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE:
                    handleScrmCustomerAuthMobile(platformMsgDto, yzMessageTypeEnum);
                    break;

                case OPEN_PUSH_SCRM_MEMBER_MOBILE_CHANGE:
                    handleScrmMemberMobileChange(platformMsgDto, yzMessageTypeEnum);
                    break;

                case YZ_CLOUD_CUSTOMERRELADD:
                    handleYzCustomerRelAdd(platformMsgDto, yzMessageTypeEnum);
                    break;
                // Enum values with no case fall through with no effect.
                default:
                    break;
            }
        }
    }

    /**
     * 处理有赞客户消息事件
     * @param platformMsgDto {@link PlatformMsgDto}
     * @param typeEnum {@link YzMessageTypeEnum}
     */
    public void handleScrmCustomerEvent(PlatformMsgDto platformMsgDto, YzMessageTypeEnum typeEnum) {
        // Unlike the query methods, the handlers look up the shop relation themselves and return
        // quietly when it is missing, so a push for an unbound shop is ignored rather than failing
        // the transaction.
        log.info("handleScrmCustomerEvent platformMsgDto: {}", platformMsgDto);
        // The outer payload is JSON; its msg field holds a second, URL-encoded JSON document
        // decoded further down.
        CustomerEventMsg msg = JSONObject.parseObject(platformMsgDto.getMsg(), CustomerEventMsg.class);
        log.info("handleScrmCustomerEvent msg: {}", msg);
        // String.valueOf turns the message's numeric shop id into the string form used as the shop
        // id in the relation and customer tables.
        String shopId = String.valueOf(msg.getKdtId());
        ElectricityBizShopRelation shopRelation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, PlatformEnum.YOU_ZAN.getValue());
        // Returning here skips the callback record as well, so messages for unbound shops leave no
        // trace beyond the error log.
        if (Objects.isNull(shopRelation)) {
            log.error("handleAuthChangeEvent时商户平台店铺对应关系还未建立 shopId: {}", shopId);
            return;
        }
        // bizId and appId come from the shop relation and charge from the event type; the record
        // is inserted before the inner payload is parsed, so even a message with an empty payload
        // is recorded.
        ElectricityMsgCallbackRecord msgCallbackRecord = platformMsgDto.buildMsgCallbackRecord();
        msgCallbackRecord.setBizId(shopRelation.getBizId());
        msgCallbackRecord.setAppId(shopRelation.getAppId());
        msgCallbackRecord.setCharge(typeEnum.getCharge());
        // 保存消息记录
        callbackRecordMapper.insertSelective(msgCallbackRecord);
        // A malformed percent sequence makes URLDecoder throw IllegalArgumentException, which is
        // not caught here and rolls back the callback record through the caller's transaction.
        String msgDecode = urlDecode(msg.getMsg());
        log.info("handleScrmCustomerEvent msgDecode: {}", msgDecode);
        CustomerMsgEntity msgEntity = null;
        // A blank decoded string leaves msgEntity null, so the method returns after saving only
        // the callback record.
        if (StringUtils.isNotBlank(msgDecode)) {
            msgEntity = JSONObject.parseObject(msgDecode, CustomerMsgEntity.class);
        }
        if (msgEntity == null) {
            log.info("parseObject msgEntity is null");
            return;
        }
        // 保存到客户表
        String yzOpenId = String.valueOf(msg.getYzOpenId());
        // The customer row is matched by the open id from the outer message, not from the decoded
        // payload.
        ElectricityCustomerInfo customerInfo = customerInfoMapper.queryCustomerInfoByPlatformOpenId(shopId, PlatformEnum.YOU_ZAN.getValue(), yzOpenId);
        // A new row is built from the decoded payload, with ownership taken from the shop relation
        // and isDeleted and isSync both 0.
        if (customerInfo == null) {
            // 保存客户信息
            customerInfo = new ElectricityCustomerInfo();
            customerInfo.setBizId(shopRelation.getBizId());
            customerInfo.setPlatform(PlatformEnum.YOU_ZAN.getValue());
            customerInfo.setShopId(shopId);
            customerInfo.setAppId(shopRelation.getAppId());
            customerInfo.setCreateTime(new Date());
            customerInfo.setUpdateTime(new Date());
            customerInfo.setIsDeleted(0);
            customerInfo.setIsSync(0);
            customerInfo.setMobile(msgEntity.getMobile());
            customerInfo.setPlatformOpenId(yzOpenId);
            customerInfo.setName(msgEntity.getName());
            customerInfo.setRemark(msgEntity.getRemark());
            customerInfo.setGender(msgEntity.getGender());
            customerInfo.setWxId(msgEntity.getWeiXin());
            customerInfoMapper.insertSelective(customerInfo);
        } else {
            // 更新用户信息
            customerInfo.setMobile(msgEntity.getMobile());
            // The update overwrites mobile, name, remark, gender and WeChat id with the payload
            // values even when they are null, while the stored address, avatar and union id are
            // left as they were.
            customerInfo.setPlatformOpenId(yzOpenId);
            customerInfo.setName(msgEntity.getName());
            customerInfo.setRemark(msgEntity.getRemark());
            customerInfo.setGender(msgEntity.getGender());
            customerInfo.setWxId(msgEntity.getWeiXin());
            customerInfo.setUpdateTime(new Date());
            customerInfoMapper.updateByPrimaryKeySelective(customerInfo);
        }
        // 订单用户信息处理
        CustomerDetailReq orderDetailReq = buildCustomerDetail(customerInfo);
        // The order-side customer details travel back to the caller only through platformMsgDto,
        // so an OrderSubmitReq is created and attached when the message has none.
        OrderSubmitReq submitReq = platformMsgDto.getSubmitReq();
        if (Objects.isNull(submitReq)) {
            submitReq = new OrderSubmitReq();
            platformMsgDto.setSubmitReq(submitReq);
        }
        // The CustomerDetailReq is built from the stored row, so on update it also carries
        // address, avatar and union id saved by earlier calls.
        submitReq.setCustomerDetailReq(orderDetailReq);
        submitReq.setBizId(shopRelation.getBizId());
    }

    /**
     * 根据用户信息表构建订单用户信息
     * @param customerInfo {@link ElectricityCustomerInfo}
     * @return {@link CustomerDetailReq}
     */
    private CustomerDetailReq buildCustomerDetail(ElectricityCustomerInfo customerInfo) {
        // Maps the stored row onto the order-side request: WeChat avatar becomes avatar and WeChat
        // union id becomes unionId. platformCode is always the YOU_ZAN value, since every caller
        // here handles only that platform.
        CustomerDetailReq customerDetailReq = CustomerDetailReq.builder()
                .address(customerInfo.getAddress())
                .avatar(customerInfo.getWxAvatar())
                .name(customerInfo.getName())
                .gender(customerInfo.getGender())
                .remark(customerInfo.getRemark())
                .mobile(customerInfo.getMobile())
                .unionId(customerInfo.getWxUnionId())
                .platformCode(
                        PlatformEnum.YOU_ZAN.getValue())
                .build();
        return customerDetailReq;
    }

    /**
     * 处理手机绑定成功事件
     * @param platformMsgDto {@link PlatformMsgDto}
     * @param typeEnum {@link YzMessageTypeEnum}
     */
    public void handleScrmCustomerAuthMobile(PlatformMsgDto platformMsgDto, YzMessageTypeEnum typeEnum) {
        log.info("handleScrmCustomerAuthMobile platformMsgDto: {}", platformMsgDto);
        // The payload is read straight into CustomerAuthMobileMsg with no second URL-decoding
        // step.
        CustomerAuthMobileMsg msg = JSONObject.parseObject(platformMsgDto.getMsg(), CustomerAuthMobileMsg.class);
        log.info("handleScrmCustomerAuthMobile msg: {}", msg);
        // This message carries the shop id in nodeKdtId; String.valueOf turns it into the shop id
        // string for the relation lookup.
        String shopId = String.valueOf(msg.getNodeKdtId());
        ElectricityBizShopRelation shopRelation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, PlatformEnum.YOU_ZAN.getValue());
        // A missing shop relation ends the handler with no callback record and no customer write.
        if (Objects.isNull(shopRelation)) {
            log.error("handleAuthChangeEvent时商户平台店铺对应关系还未建立 shopId: {}", shopId);
            return;
        }
        // The callback record gets bizId and appId from the relation and charge from the event
        // type, and is inserted before the customer row.
        ElectricityMsgCallbackRecord msgCallbackRecord = platformMsgDto.buildMsgCallbackRecord();
        msgCallbackRecord.setBizId(shopRelation.getBizId());
        msgCallbackRecord.setAppId(shopRelation.getAppId());
        msgCallbackRecord.setCharge(typeEnum.getCharge());
        // 保存消息记录
        callbackRecordMapper.insertSelective(msgCallbackRecord);
        // 客户信息表处理
        ElectricityCustomerInfo customerInfo = customerInfoMapper.queryCustomerInfoByPlatformOpenId(shopId, PlatformEnum.YOU_ZAN.getValue(), msg.getYzOpenId());
        // A new row stores only mobile and open id as profile data; a later SCRM event or detail
        // query fills in the rest.
        if (customerInfo == null) {
            customerInfo = new ElectricityCustomerInfo();
            customerInfo.setBizId(shopRelation.getBizId());
            customerInfo.setPlatform(PlatformEnum.YOU_ZAN.getValue());
            customerInfo.setShopId(shopId);
            customerInfo.setAppId(shopRelation.getAppId());
            customerInfo.setMobile(msg.getMobile());
            customerInfo.setPlatformOpenId(msg.getYzOpenId());
            customerInfo.setCreateTime(new Date());
            customerInfo.setUpdateTime(new Date());
            customerInfo.setIsDeleted(0);
            customerInfo.setIsSync(0);
            customerInfoMapper.insertSelective(customerInfo);
        } else {
            // Only the mobile and update time change here; all other stored fields are kept.
            customerInfo.setMobile(msg.getMobile());
            customerInfo.setUpdateTime(new Date());
            customerInfoMapper.updateByPrimaryKeySelective(customerInfo);
        }
        // 订单用户信息处理
        CustomerDetailReq orderDetailReq = buildCustomerDetail(customerInfo);
        // As in the other handlers, the result goes back by setting the OrderSubmitReq on
        // platformMsgDto, creating it first when absent.
        OrderSubmitReq submitReq = platformMsgDto.getSubmitReq();
        if (Objects.isNull(submitReq)) {
            submitReq = new OrderSubmitReq();
            platformMsgDto.setSubmitReq(submitReq);
        }
        submitReq.setCustomerDetailReq(orderDetailReq);
        submitReq.setBizId(shopRelation.getBizId());
    }

    /**
     * When called from handleCustomerMsg this annotation has no effect of its own, since the call
     * bypasses the proxy; only a call through the Spring bean from another class starts a
     * transaction here.
     */
    @Transactional(rollbackFor = Exception.class)
    public void handleScrmMemberMobileChange(PlatformMsgDto platformMsgDto, YzMessageTypeEnum typeEnum) {
        log.info("handleScrmMemberMobileChange platformMsgDto: {}", platformMsgDto);
        CustomerMobileChangeMsg msg = JSONObject.parseObject(platformMsgDto.getMsg(), CustomerMobileChangeMsg.class);
        log.info("handleScrmMemberMobileChange msg: {}", msg);
        // The shop id comes from the message's shopId field, turned into a string for the relation
        // and customer lookups.
        String shopId = String.valueOf(msg.getShopId());
        ElectricityBizShopRelation shopRelation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, PlatformEnum.YOU_ZAN.getValue());
        if (Objects.isNull(shopRelation)) {
            log.error("handleAuthChangeEvent时商户平台店铺对应关系还未建立 shopId: {}", shopId);
            return;
        }
        ElectricityMsgCallbackRecord msgCallbackRecord = platformMsgDto.buildMsgCallbackRecord();
        msgCallbackRecord.setBizId(shopRelation.getBizId());
        msgCallbackRecord.setAppId(shopRelation.getAppId());
        msgCallbackRecord.setCharge(typeEnum.getCharge());
        // 保存消息记录
        callbackRecordMapper.insertSelective(msgCallbackRecord);
        // 客户信息表处理
        ElectricityCustomerInfo customerInfo = customerInfoMapper.queryCustomerInfoByMobile(shopId, PlatformEnum.YOU_ZAN.getValue(), msg.getOldMobile());
        // The row is found by the old mobile, the value still stored. Example: a row with mobile A
        // and a change from A to B ends with mobile B and oldMobile A; if no row has A, a new row
        // with mobile B and oldMobile A is inserted.
        if (Objects.isNull(customerInfo)) {
            customerInfo = new ElectricityCustomerInfo();
            customerInfo.setBizId(shopRelation.getBizId());
            customerInfo.setPlatform(PlatformEnum.YOU_ZAN.getValue());
            customerInfo.setShopId(shopId);
            customerInfo.setAppId(shopRelation.getAppId());
            customerInfo.setMobile(msg.getNewMobile());
            // oldMobile keeps the number being replaced, so the previous number stays on the row
            // after the change.
            customerInfo.setOldMobile(msg.getOldMobile());
            customerInfo.setPlatformOpenId(msg.getYzOpenId());
            customerInfo.setCreateTime(new Date());
            customerInfo.setUpdateTime(new Date());
            customerInfo.setIsDeleted(0);
            customerInfo.setIsSync(0);
            customerInfoMapper.insertSelective(customerInfo);
        } else {
            // Only mobile, oldMobile and update time change; the stored open id is kept even if
            // the message carries a different one.
            customerInfo.setMobile(msg.getNewMobile());
            customerInfo.setOldMobile(msg.getOldMobile());
            customerInfo.setUpdateTime(new Date());
            customerInfoMapper.updateByPrimaryKeySelective(customerInfo);
        }
        // 订单用户信息处理
        CustomerDetailReq orderDetailReq = buildCustomerDetail(customerInfo);
        // The order-side details built from the updated row go back through platformMsgDto,
        // creating its OrderSubmitReq when none exists.
        OrderSubmitReq submitReq = platformMsgDto.getSubmitReq();
        if (Objects.isNull(submitReq)) {
            submitReq = new OrderSubmitReq();
            platformMsgDto.setSubmitReq(submitReq);
        }
        submitReq.setCustomerDetailReq(orderDetailReq);
        submitReq.setBizId(shopRelation.getBizId());
    }

    /**
     * 处理有赞客户关系新增消息，目前只记录日志
     * @param platformMsgDto {@link PlatformMsgDto}
     * @param typeEnum {@link YzMessageTypeEnum}
     */
    public void handleYzCustomerRelAdd(PlatformMsgDto platformMsgDto, YzMessageTypeEnum typeEnum) {
        log.info("handleYzCustomerRelAdd platformMsgDto: {}", platformMsgDto);
        // The payload is parsed only to be logged: no callback record is written, no customer row
        // changes and platformMsgDto's submit request is left as it was.
        CustomerRelAddMsg msg = JSONObject.parseObject(platformMsgDto.getMsg(), CustomerRelAddMsg.class);
        log.info("handleYzCustomerRelAdd msg: {}", msg);

    }

    /**
     * URL解码
     * @param urlToken 待解码的字符串
     * @return 解码结果，失败时为null
     */
    public String urlDecode(String urlToken) {
        // Returns null only when the catch runs; a null or malformed input is not caught and its
        // exception reaches the caller.
        String decoded = null;
        try {
            // "+" becomes a space and percent escapes become characters, e.g. "a%20b+c" gives "a b
            // c"; the bytes are read as UTF-8.
            decoded = URLDecoder.decode(urlToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch is not reached in practice
            // and the method returns the decoded string.
            log.error("URLEncode error {}", e);
        }
        // handleScrmCustomerEvent treats a null or blank return as an empty payload and stops
        // after recording the message.
        return decoded;
    }
}
