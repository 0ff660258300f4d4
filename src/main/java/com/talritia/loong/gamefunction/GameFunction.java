package com.talritia.loong.gamefunction;

/**
 * A screen of the game, known by its function id. The game opens on the logo function (91).
 */
public class GameFunction {
	public static final int LOGO = 91;

	private static LogoFunction logo = new LogoFunction();
	private static GameFunction current = logo;

	private int functionId;

	public GameFunction(int functionId) {
		this.functionId = functionId;
	}

	public int getFunctionId() {
		return functionId;
	}

	public static GameFunction getCurrentFunction() {
		return current;
	}

	public static void switchToFunction(int id) {
		current = id == LOGO ? logo : new GameFunction(id);
	}

	public static LogoFunction getLogo() {
		return logo;
	}

	public static class LogoFunction extends GameFunction {
		// Whether the server list is to be loaded again when the logo shows.
		public boolean needInitServerList;

		public LogoFunction() {
			super(LOGO);
		}

		public void setNeedInitServerList(boolean needInitServerList) {
			this.needInitServerList = needInitServerList;
		}
	}
}
