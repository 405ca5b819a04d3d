package cn.mirevo.electricity.customer;

import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.customer.dto.req.CustomerListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerQueryListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserInfoReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserReq;
import cn.mirevo.electricity.customer.dto.req.EleCustomerDetailReq;
import cn.mirevo.electricity.customer.dto.resp.CustomerDetailResp;

import java.util.List;

/**
 * Customer lookups by detail request, by mobile numbers, by yzOpenId, or by mobile plus kdtId, and
 * handling of platform customer messages. The signatures do not say whether an unknown customer
 * yields null, an empty list or an exception, so callers should not assume any of these.
 */
public interface YZCustomerService {

    /**
     * 获取有赞客户详情页
     * @param eleCustomerDetailReq req
     * @return resp
     */
    CustomerDetailResp queryYZCustomerDetail(EleCustomerDetailReq eleCustomerDetailReq);

    /**
     * 获取有赞客户的yzOpenId
     * @param req
     */
    String getYZOpenId(CustomerUserReq req);

    /**
     * 获取用户详情
     * @param req 入参
     * @return 响应结果
     */
    CustomerDetailResp queryYZCustomerDetailInfo(CustomerReq req);


    /**
     * @Description 展示客户列表
     * @param req
     * @return CustomerDetailResp
     */
    List<CustomerDetailResp> getYZCustomerList(CustomerListReq req);

    /**
     * @Description 根据手机号获取客户
     * @param req
     * @return CustomerDetailResp
     */
    List<CustomerDetailResp> getCustomerDetailByMobiles(CustomerQueryListReq req);

    /**
     * @Description 根据openid获取客户
     * @param req
     * @return CustomerDetailResp
     */
    List<CustomerDetailResp> getCustomerDetailByYZOpenId(CustomerQueryListReq req);


    /**
     * @Description 根据手机号和kdtId获取客户名称
     * @param req
     * @return CustomerDetailResp
     */
    List<CustomerDetailResp> getUserInfo(CustomerUserInfoReq req);

    /**
     * 处理客户消息
     * @param platformMsgVo
     */
    void handleCustomerMsg(PlatformMsgDto platformMsgVo);
}
