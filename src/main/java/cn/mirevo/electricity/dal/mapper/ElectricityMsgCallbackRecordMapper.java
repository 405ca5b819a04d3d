/*
 * Gives callback records the generic tk.mybatis CRUD methods and no custom queries.
 */
package cn.mirevo.electricity.dal.mapper;

import cn.mirevo.electricity.dal.entity.ElectricityMsgCallbackRecord;

import tk.mybatis.mapper.common.Mapper;

public interface ElectricityMsgCallbackRecordMapper extends Mapper<ElectricityMsgCallbackRecord> {
}
