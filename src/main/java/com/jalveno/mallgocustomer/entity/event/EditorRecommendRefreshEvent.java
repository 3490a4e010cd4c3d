package com.jalveno.mallgocustomer.entity.event;

/**
 * 编辑推荐 重新刷新 上传照片刷新
 *
 */
public class EditorRecommendRefreshEvent {
}
