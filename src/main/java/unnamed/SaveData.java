/*
 * Holds the state of a game on an 8 by 8 grid together with counters and timestamps. copyFrom
 * copies all of it into an existing instance, and save and load write it to and read it from a
 * data stream in one fixed order. The array fields start null and must be allocated before
 * copying, saving or loading: the grids as 8 by 8, and the four count arrays with at least 100
 * entries. Timestamps are saved relative to Game.now and made absolute again on load, with -1 kept
 * as the unset marker. formatClock caches an mm:ss label of the time left before timerEnd.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {
	
	public byte[][] cellValues = null;
	public boolean[][] cellRevealed = null;
	public byte[][] cellMarks = null;
	public boolean paused;
	/**
	 * Long timestamps that start at -1 treat -1 as unset; save and load keep that value as it is.
	 */
	public long alarmTime = -1;
	public boolean won = false;
	public boolean lost = false;
	public boolean hintUsed = false;
	public int selectedRow = -1;
	public int selectedCol = -1;
	public int cursorRow = -1;
	public int cursorCol = -1;
	public long bonusDeadline = -1;
	public long pauseStart = -1;
	public long resumeTime = -1;
	private boolean recordSaved = false;
	public int score = 0;
	public int streak = 0;
	public int bestStreak = -1;
	public int level = -1;
	public int lives = -1;
	public int moves = -1;
	public int combo = 0;
	public long lastMoveTime = -1;
	public boolean hardMode = false;
	public int stage = 0;
	public int[] rowCounts = null;
	public int[] colCounts = null;
	public int[] rowTargets = null;
	public int[] colTargets = null;
	public long startTime = 0;
	public long endTime = -1;
	public int tickCount = 0;
	public int kills = 0;
	public int maxMoves = -1;
	public long timerEnd = -1;
	public int bonusPoints = 0;
	public int penalty = 0;
	
	/**
	 * copyTo copies these by reference, so both instances then share the same Cell objects.
	 */
	public Cell[][] cells = null;
	public Cell[][] cellSnapshot = null;
	public Cell cursorCell;
	public Cell selectedCell;
	
	/**
	 * Cached clock text and the Game.now value at which it was built.
	 */
	private Label clockLabel = null;
	private long clockStamp = -1;

	public final void setTimerEnd(long timerEnd) {
		this.timerEnd = timerEnd;
		// Dropping the cache makes the next formatClock show the new deadline at once, without
		// waiting up to a second.
		clockLabel = null;
	}

	public final Label formatClock() {
		// The label is rebuilt only when none exists or more than 1000 ms have passed since the
		// last build. With 125400 ms left, seconds is 125 % 60 = 5 and minutes is 2, giving
		// "02:05". A past deadline clamps to 0 and shows "00:00".
		if (clockLabel == null || Game.now - clockStamp > 1000) {
			clockStamp = Game.now;
			long remaining = timerEnd - Game.now;
			if (remaining < 0) {
				remaining = 0;
			}
			long seconds = remaining / 1000 % 60;
			long minutes = remaining / 1000 / 60;
			clockLabel = new Label(
					(minutes < 10 ? "0" + minutes : "" + minutes) + 
					(seconds < 10 ? ":0" + seconds : ":" + seconds), 
					Game.font);
		}
		return clockLabel;
	}

	/**
	 * The argument is the source: copying runs as other.copyTo(this), which keeps copyTo private.
	 */
	public final void copyFrom(SaveData other) {
		other.copyTo(this);
	}

	/**
	 * Writes into the target's existing arrays without reallocating them. The one-dimensional
	 * loops use this instance's array lengths, so the target's arrays must be at least as long.
	 */
	private void copyTo(SaveData other) {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				other.cells[row][col] = this.cells[row][col];
			}
		}
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				other.cellSnapshot[row][col] = this.cellSnapshot[row][col];
			}
		}
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				other.cellValues[row][col] = this.cellValues[row][col];
			}
		}
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				other.cellRevealed[row][col] = this.cellRevealed[row][col];
			}
		}
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				other.cellMarks[row][col] = this.cellMarks[row][col];
			}
		}
		other.paused = this.paused;
		other.alarmTime = this.alarmTime;
		other.won = this.won;
		other.lost = this.lost;
		other.hintUsed = this.hintUsed;
		other.selectedRow = this.selectedRow;
		other.selectedCol = this.selectedCol;
		other.cursorRow = this.cursorRow;
		other.cursorCol = this.cursorCol;
		other.bonusDeadline = this.bonusDeadline;
		other.pauseStart = this.pauseStart;
		other.resumeTime = this.resumeTime;
		other.recordSaved = this.recordSaved;
		other.score = this.score;
		other.streak = this.streak;
		other.bestStreak = this.bestStreak;
		other.level = this.level;
		other.lives = this.lives;
		other.moves = this.moves;
		other.combo = this.combo;
		other.lastMoveTime = this.lastMoveTime;
		other.hardMode = this.hardMode;
		other.stage = this.stage;
		for (int row = 0; row < rowCounts.length; row++) {
			other.rowCounts[row] = this.rowCounts[row];
		}
		for (int row = 0; row < colCounts.length; row++) {
			other.colCounts[row] = this.colCounts[row];
		}
		for (int row = 0; row < rowTargets.length; row++) {
			other.rowTargets[row] = this.rowTargets[row];
		}
		for (int row = 0; row < colTargets.length; row++) {
			other.colTargets[row] = this.colTargets[row];
		}
		other.startTime = this.startTime;
		other.endTime = this.endTime;
		other.tickCount = this.tickCount;
		other.kills = this.kills;
		other.maxMoves = this.maxMoves;
		other.timerEnd = this.timerEnd;
		other.bonusPoints = this.bonusPoints;
		other.penalty = this.penalty;
	}

	/**
	 * Returns a number from 0 to 64.
	 */
	public final int countRevealed() {
		int count = 0;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (this.cellRevealed[row][col]) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Counts each index down from 7 to 0 and indexes cells[col][row], the reverse of the other
	 * loops; this covers every cell because the grid is square. Null cells are skipped.
	 */
	public final void resetFlips() {
		byte row = 8;
		while (--row >= 0) {
			byte col = 8;
			while (--col >= 0) {
				if (cells[col][row] != null) {
					cells[col][row].flip = 0;
				}
			}
		}
	}

	/**
	 * Three values per cell in row-major order, 192 bytes in all; readGrid reads the same layout,
	 * which also opens the save format.
	 */
	public final void writeGrid(DataOutputStream out) throws IOException {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				out.writeByte(this.cellValues[row][col]);
				out.writeBoolean(this.cellRevealed[row][col]);
				out.writeByte(this.cellMarks[row][col]);
			}
		}
	}

	public final void readGrid(DataInputStream in) throws IOException {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				this.cellValues[row][col] = in.readByte();
				this.cellRevealed[row][col] = in.readBoolean();
				this.cellMarks[row][col] = in.readByte();
			}
		}
	}

	/**
	 * The field order here must match load exactly, or every value after the first mismatch is
	 * read wrongly.
	 */
	public final void save(DataOutputStream out) throws IOException {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				out.writeByte(this.cellValues[row][col]);
				out.writeBoolean(this.cellRevealed[row][col]);
				out.writeByte(this.cellMarks[row][col]);
			}
		}
		
		out.writeBoolean(paused);
			// Time-based longs are stored as an offset from now. An offset of exactly -1 is
			// written as 0 so that load does not take it for the unset marker: alarmTime = now - 1
			// saves 0 and reloads as the new now, while 30000 ms ahead saves 30000 and reloads as
			// the new now + 30000.
			out.writeLong(alarmTime == -1 ? -1 : (alarmTime - Game.now == -1 ? 0 : alarmTime - Game.now));
		out.writeBoolean(won);
		out.writeBoolean(lost);
		out.writeBoolean(hintUsed);
		out.writeInt(selectedRow);
		out.writeInt(selectedCol);
		out.writeInt(cursorRow);
		out.writeInt(cursorCol);
			out.writeLong(bonusDeadline == -1 ? -1 : (bonusDeadline - Game.now == -1 ? 0 : bonusDeadline - Game.now));
			out.writeLong(pauseStart == -1 ? -1 : (pauseStart - Game.now == -1 ? 0 : pauseStart - Game.now));
			out.writeLong(resumeTime == -1 ? -1 : (resumeTime - Game.now == -1 ? 0 : resumeTime - Game.now));
		out.writeBoolean(recordSaved);
		out.writeInt(score);
		out.writeInt(streak);
		out.writeInt(bestStreak);
		out.writeInt(level);
		out.writeInt(lives);
		out.writeInt(moves);
		out.writeInt(combo);
			out.writeLong(lastMoveTime == -1 ? -1 : (lastMoveTime - Game.now == -1 ? 0 : lastMoveTime - Game.now));
		out.writeBoolean(hardMode);
		out.writeInt(stage);
		// The four arrays are interleaved entry by entry, 100 entries each, 1600 bytes in all.
		for (int i = 0; i < 100; i++) {
			out.writeInt(rowCounts[i]);
			out.writeInt(colCounts[i]);
			out.writeInt(rowTargets[i]);
			out.writeInt(colTargets[i]);
		}
			out.writeLong(startTime == -1 ? -1 : (startTime - Game.now == -1 ? 0 : startTime - Game.now));
			out.writeLong(endTime == -1 ? -1 : (endTime - Game.now == -1 ? 0 : endTime - Game.now));
		out.writeInt(tickCount);
		out.writeInt(kills);
		out.writeInt(maxMoves);
		out.writeLong(timerEnd == -1 ? -1 : (timerEnd - Game.now == -1 ? 0 : timerEnd - Game.now));
		out.writeInt(bonusPoints);
		out.writeInt(penalty);
	}

	public final void load(DataInputStream in) throws IOException {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				this.cellValues[row][col] = in.readByte();
				this.cellRevealed[row][col] = in.readBoolean();
				this.cellMarks[row][col] = in.readByte();
			}
		}

		paused = in.readBoolean();
		// Each stored offset other than -1 is moved onto the current clock, so time remaining
		// carries over a restart.
		alarmTime = in.readLong();
		if (alarmTime != -1) {
			alarmTime += Game.now;
		}
		won = in.readBoolean();
		lost = in.readBoolean();
		hintUsed = in.readBoolean();
		selectedRow = in.readInt();
		selectedCol = in.readInt();
		cursorRow = in.readInt();
		cursorCol = in.readInt();
		bonusDeadline = in.readLong();
		if (bonusDeadline != -1) {
			bonusDeadline += Game.now;
		}
		pauseStart = in.readLong();
		if (pauseStart != -1) {
			pauseStart += Game.now;
		}
		resumeTime = in.readLong();
		if (resumeTime != -1) {
			resumeTime += Game.now;
		}
		recordSaved = in.readBoolean();
		score = in.readInt();
		streak = in.readInt();
		bestStreak = in.readInt();
		level = in.readInt();
		lives = in.readInt();
		moves = in.readInt();
		combo = in.readInt();
		lastMoveTime = in.readLong();
		if (lastMoveTime != -1) {
			lastMoveTime += Game.now;
		}
		hardMode = in.readBoolean();
		stage = in.readInt();
		for (int i = 0; i < 100; i++) {
			rowCounts[i] = in.readInt();
			colCounts[i] = in.readInt();
			rowTargets[i] = in.readInt();
			colTargets[i] = in.readInt();
		}
		startTime = in.readLong();
		if (startTime != -1) {
			startTime += Game.now;
		}
		endTime = in.readLong();
		if (endTime != -1) {
			endTime += Game.now;
		}
		tickCount = in.readInt();
		kills = in.readInt();
		maxMoves = in.readInt();
		timerEnd = in.readLong();
		if (timerEnd != -1) {
			timerEnd += Game.now;
		}
		bonusPoints = in.readInt();
		penalty = in.readInt();
	}
}
