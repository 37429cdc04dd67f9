package com.zt.client.response;

/** 车辆更新实体类 */
public class VehicleResponse {

	public String simNo; 
	public String VCITel; // 联系电话
	public String VCICompany; // 所属保险公司
	public String VCIType; // 保险类型
	public String VCIValidDate; // 有效期
	public String TCITel;
	public String TCICompany;
	public String TCINum;
	public String TCIValidDate;
	public String id;
	public String createTime;
	public String operationType; // 营运类型：道路货运经营，公联货运经营
	 public String operationLicenseImg; // 道路经营许可证
	 public String vehicleLicenseImg; // 行驶证(主页)
	 public String vehicleLicenseImg2; // 行驶证(副页)
	 public String vehicleImg; // 车辆照片
	 public String engineNum;
	 public String VIN;
	 public String num; //车牌号
	 public String modelId; //车辆类型id
	 public String reviewStatus; //审核状态
	 public String reviewNote; //审核批注
	 public String reviewTime; //审核时间
	 public String secondMaintainDate; //下次保养时间
	 public String rankCheckDate; //下次等级评定时间
	 public String available; //是否可用
	 public String isdel; //是否删除
	 public String cooperationId; //所属合作商
	 public String cooperationAvailable; //合作商是否启用（0：禁用，1：启用）
	 public String receiveAutoSend; //是否接收自动发送
}
