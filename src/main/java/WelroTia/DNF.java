/*
 * Holds a DNF sentence as a set of QMatch clauses together with its QueryInfo; setSentence keeps
 * the given set itself, so later addClause calls also change the caller's set.
 */
package WelroTia;

import java.util.HashSet;

public class DNF
{
	private HashSet<QMatch> Sentence = new HashSet<QMatch>();
	QueryInfo QInfo = new QueryInfo();

	void setInfo(QueryInfo QInf)
	{
		QInfo = QInf;
	}
	QueryInfo getInfo()
	{
		return QInfo;
	}
	void setSentence(HashSet<QMatch> s)
	{
		Sentence = s;
	}
	HashSet<QMatch> getSentence()
	{
		return Sentence;
	}
	void addClause(QMatch c)
	{
		Sentence.add(c);
	}
}
