/*
 * Integer transcription states: none (-1), to text (1), text to speech (2).
 */
package org.calnelor.ui.annotation;

public interface TranscribeState {
	// 无需转换
	int noTranscribe = -1;
	// 转文字
	int needToTranscribe = 1;
	// 文字转语音
	int alreadyToTranscribe = 2;
}
