package unnamed;

/**
 * One time rule of spam_time_block, in the column order of AntiSpamDatabase.queryTimeBlock:
 * name, day mask (bit 0 Monday ... bit 6 Sunday), start and end minute of the day, block type.
 * The block type (1-4, negative while the rule is disabled) is both the action of the rule and
 * the kind of window it spans (1, 3 the same day; 2, 4 into the next day).
 */
public class TimeRule {
    public String name;
    public int days;
    public int startTime;
    public int endTime;
    public int actionType;
    public int ruleType;

    public TimeRule(String name, int days, int startTime, int endTime, int actionType) {
        this.name = name;
        this.days = days;
        this.startTime = startTime;
        this.endTime = endTime;
        this.actionType = actionType;
        this.ruleType = actionType;
    }
}
