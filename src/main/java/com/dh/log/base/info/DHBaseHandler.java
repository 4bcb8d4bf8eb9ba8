package com.dh.log.base.info;

import com.dh.log.DHLogger;

import java.util.List;

/**
 * 日志处理器基类<br>
 * A handler takes the models listed by types() and reads its settings from the entity bound to
 * its tag.
 */
public abstract class DHBaseHandler {

	/**
	 * Null until setEntity is called.
	 */
	protected DHInitEntity entity;

	/**
	 * The tag whose init entity this handler reads.
	 */
	public abstract String tag();

	/**
	 * The logger models this handler takes.
	 */
	public abstract List<Integer> types();

	public abstract void log(String eventType, int type, boolean end,
			String log, char level);

	public boolean typeCheck(int type) {
		// types() is called on every check; a boxed int is compared by value.
		return types().contains(type);
	}

	/**
	 * 输出到控制台
	 */
	public void log(String log, char level) {
		// Only 'e' and 'w' are matched; any other level, uppercase too, logs at debug.
		switch (level) {
		case 'e':
			DHLogger.e(tag(), log);
			break;
		case 'w':
			DHLogger.w(tag(), log);
			break;
		default:
			DHLogger.d(tag(), log);
			break;
		}
	}

	public DHInitEntity getEntity() {
		return entity;
	}

	public void setEntity(DHInitEntity entity) {
		this.entity = entity;
	}
}
