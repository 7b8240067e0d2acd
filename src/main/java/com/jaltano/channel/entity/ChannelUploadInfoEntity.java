package com.jaltano.channel.entity;

//上传设备信息接口返回的 data
public class ChannelUploadInfoEntity {
}
