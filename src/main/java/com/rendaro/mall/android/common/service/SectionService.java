/*
 * Declares section lookups: a filtered list by city, select type, count and province, plus child
 * sections by one parent id or several ids, with separate listeners for list and child results.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.vo.SectionSelectTypeEnum;

public interface SectionService {
	void setSectionServiceGetListCallBackListener(
			SectionServiceGetListCallBackListener sectionServiceGetListCallBackListener);

	void getList(String cityId,SectionSelectTypeEnum selectType,int selsectCount,long provinceId);

	void getChildSectionList(String id,int listCount);

	void getMultiChildSectionList(String ids);

	void setChildSectionServiceGetListCallBackListener(
			ChildSectionServiceGetListCallBackListener sectionServiceGetListCallBackListener);

	<T> void setgetDataService(T taskService);

}
