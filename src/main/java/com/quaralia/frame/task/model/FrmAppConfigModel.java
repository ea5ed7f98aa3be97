package com.quaralia.frame.task.model;

/**
 * 概述：平台配置文件中的一个模块节点
 */
public class FrmAppConfigModel {
}
